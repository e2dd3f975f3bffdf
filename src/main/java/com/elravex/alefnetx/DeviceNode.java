/*
 * Holds one listed Bluetooth device; the address is fixed and is the lookup key in
 * DeviceAdapter.find, while name and icon can be changed after the node is listed.
 */
package com.elravex.alefnetx;

//dispositivo bluetooth listado em ActDeviceList
public class DeviceNode {
    String name;
    final String address;
    int icon;

    DeviceNode(String name, String address, int icon) {
        this.name = name;
        this.address = address;
        this.icon = icon;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
