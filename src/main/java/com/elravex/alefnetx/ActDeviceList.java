/*
 * Lets the user pick a Bluetooth device address and returns it to the calling activity as a
 * result. At start the list shows bonded devices. The user can type an address, tap a listed
 * device, or run discovery. A broadcast receiver adds or refreshes entries as devices are found,
 * and shows the scan controls again when discovery ends. The result defaults to cancelled, becomes
 * RESULT_OK with an address from the connect button or a list tap, and RESULT_FIRST_USER on the
 * back key. The typed address is kept in default shared preferences, read in onCreate and written
 * in onDestroy.
 */
package com.elravex.alefnetx;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Set;

public class ActDeviceList extends AppCompatActivity {

    private BluetoothAdapter mBtAdapter;
    /**
     * The two keys hold the same text but live in separate namespaces, an intent extra and a
     * preference key, so they never collide.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String PREF_DEVICE_ADDRESS = "device_address";
    private DeviceAdapter mDevicesAdapter;
    private final AdapterView.OnItemClickListener mDeviceClickListener = new DeviceClickListener();
    /**
     * One receiver instance serves both ACTION_FOUND and ACTION_DISCOVERY_FINISHED; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mReceiver = new DeviceReceiver();

    EditText device_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        device_address = findViewById(R.id.device_address);

        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(device_address.getWindowToken(), 0);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Default result, so any exit other than connect, a valid list tap or back reports
        // cancellation to the caller.
        setResult(Activity.RESULT_CANCELED);

        // Touches outside the window do not close the screen on API 11 and later, so the user has
        // to choose explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mDevicesAdapter = new DeviceAdapter(this);

        // Same view as device_address; it is prefilled with the address saved in onDestroy last
        // time, or empty on first run.
        EditText addrView = findViewById(R.id.device_address);
        addrView.setText(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PREF_DEVICE_ADDRESS, ""));
        Button connectButton = findViewById(R.id.connect);
        connectButton.setOnClickListener(new ConnectClickListener(addrView));

        ListView devicesListView = findViewById(R.id.devices_list);
        devicesListView.setAdapter(mDevicesAdapter);
        devicesListView.setOnItemClickListener(mDeviceClickListener);

        Button scanBtn = findViewById(R.id.scan);
        scanBtn.setOnClickListener(new ScanClickListener());

        // The same receiver is registered once per filter; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        // With no adapter or Bluetooth off, the scan controls are hidden and no devices are
        // listed, so doDiscovery and item clicks are reached only with a non-null mBtAdapter.
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
            if (devices.size() > 0) {
                for (BluetoothDevice device : devices) {
                    mDevicesAdapter.add(device.getName(), device.getAddress(),
                            R.drawable.bluetooth_paired);
                }
            }
            // The Bluetooth-disabled notice is shown only when the adapter is missing or off.
            findViewById(R.id.title_disabled).setVisibility(View.GONE);
        } else {
            findViewById(R.id.scanLayout).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the field text, even if it was never used, so the next onCreate prefills it;
        // commit writes synchronously before teardown continues.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(PREF_DEVICE_ADDRESS,
                ((EditText) findViewById(R.id.device_address)).getText().toString());
        editor.commit();

        // Exceptions from cancelling discovery or from unregistering are swallowed so the rest of
        // teardown still runs.
        if (mBtAdapter != null) {
            try {
                mBtAdapter.cancelDiscovery();
            } catch (Exception ex) {
            }
        }
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and reports RESULT_FIRST_USER rather than the
                // RESULT_CANCELED default, so the caller can tell a back press from other exits.
                setResult(Activity.RESULT_FIRST_USER);
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The address is passed back unchecked; callers here decide whether to validate it first.
     */
    private void finishActivityWithResult(String address) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the scan controls while scanning; DeviceReceiver shows them again on
     * ACTION_DISCOVERY_FINISHED. Any scan already running is cancelled first so startDiscovery
     * begins a fresh one.
     */
    private void doDiscovery() {
        setProgressBarIndeterminateVisibility(true);
        setTitle("Procurando dispositivos");
        findViewById(R.id.scanLayout).setVisibility(View.GONE);

        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        mBtAdapter.startDiscovery();
    }

    class ConnectClickListener implements View.OnClickListener {
        EditText addrView;

        ConnectClickListener(EditText addrView) {
            this.addrView = addrView;
        }

        public void onClick(View view) {
            // Sends the typed text as is, even when empty, without the address check used for list
            // taps.
            finishActivityWithResult(addrView.getText().toString());
        }
    }

    class ScanClickListener implements View.OnClickListener {
        public void onClick(View view) {
            doDiscovery();
        }
    }

    class DeviceClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // Discovery is stopped before leaving. An address that fails checkBluetoothAddress
            // makes the tap do nothing, and the screen stays open.
            mBtAdapter.cancelDiscovery();
            String address = mDevicesAdapter.getItem(index).getAddress();
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
                finishActivityWithResult(address);
            }
        }
    }

    class DeviceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean paired = device.getBondState() == BluetoothDevice.BOND_BONDED;
                int icon = paired ? R.drawable.bluetooth_paired : R.drawable.bluetooth;
                // Lookup by address keeps a device that is already listed, such as a bonded one
                // added in onCreate, from being added twice. Its name and paired or unpaired icon
                // are refreshed from the broadcast instead.
                DeviceNode node = mDevicesAdapter.find(device.getAddress());
                if (node == null) {
                    mDevicesAdapter.add(device.getName(), device.getAddress(), icon);
                } else {
                    node.setName(device.getName());
                    node.setIcon(icon);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("Selecione um dispositivo para conectar");
                findViewById(R.id.scanLayout).setVisibility(View.VISIBLE);
            }
        }
    }
}
