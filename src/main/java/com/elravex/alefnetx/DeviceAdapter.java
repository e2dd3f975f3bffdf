/*
 * Backs the device list with an in-memory list of DeviceNode rows: add appends a node and
 * refreshes the list, find looks a node up by address, and getView fills a row_device view with
 * icon, name and address.
 */
package com.elravex.alefnetx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//lista de dispositivos de ActDeviceList: icone, nome e endereco
public class DeviceAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DeviceNode> nodes = new ArrayList<>();

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without checking for duplicates, so a caller that must not list an address twice
     * checks find first; notifyDataSetChanged makes the ListView redraw.
     */
    public void add(String name, String address, int icon) {
        nodes.add(new DeviceNode(name, address, icon));
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first node whose address equals the argument, or null when none
     * does.
     */
    public DeviceNode find(String address) {
        for (DeviceNode node : nodes) {
            if (node.address.equals(address))
                return node;
        }
        return null;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public DeviceNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_device, parent, false);
        DeviceNode node = nodes.get(position);
        ((ImageView) v.findViewById(R.id.imgDevice)).setImageResource(node.icon);
        ((TextView) v.findViewById(R.id.txtDeviceNome)).setText(node.name);
        ((TextView) v.findViewById(R.id.txtDeviceEndereco)).setText(node.address);
        return v;
    }
}
