/*
 * Connects over Bluetooth to the address in the "result" extra if present, otherwise to a device
 * the user picks from a dialog of bonded devices, by starting a BluetoothLink thread for it. The
 * link posts its state, device name, received text and error toasts to the handler, which updates
 * three text views on the main thread. A failed precondition, such as Bluetooth off, no bonded
 * devices or a malformed address, is shown both as a toast and in the state view. The link is
 * closed when the activity is destroyed.
 */
package holdtime.xlxc.activities.practicedriving;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ToastUtil;

import java.util.Set;

/**
 * 计时: links over Bluetooth to the timing terminal (address in extra "result", else one the user
 * picks from the bonded devices) and shows what it sends.
 */
public class PracticeDrivingActivity extends ActionBarUtil implements Constants {
    private TextView stateTV;
    private TextView deviceTV;
    private TextView receivedTV;
    private BluetoothLink link;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // arg1 carries one of the BluetoothLink state constants; any value other than
                    // connected or connecting shows as not connected.
                    stateTV.setText(msg.arg1 == BluetoothLink.STATE_CONNECTED ? "已连接"
                            : msg.arg1 == BluetoothLink.STATE_CONNECTING ? "正在连接…" : "未连接");
                    break;
                case MESSAGE_READ:
                    // Received chunks are appended, so the view accumulates everything the
                    // terminal sends.
                    receivedTV.append((String) msg.obj);
                    break;
                case MESSAGE_DEVICE_NAME:
                    deviceTV.setText(msg.getData().getString(DEVICE_NAME));
                    break;
                case MESSAGE_TOAST:
                    ToastUtil.showToast(getBaseContext(), msg.getData().getString(TOAST));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("计时");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practicedriving);
        stateTV = (TextView) findViewById(R.id.bt_state);
        deviceTV = (TextView) findViewById(R.id.bt_device);
        receivedTV = (TextView) findViewById(R.id.bt_received);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            message("请先打开蓝牙");
            return;
        }
        String address = getIntent().getStringExtra("result");
        if (EmptyStringUtil.ifNotEmpty(address)) {
            // checkBluetoothAddress accepts only upper-case, colon-separated addresses, so the
            // input is trimmed and upper-cased first.
            address = address.trim().toUpperCase();
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
                connect(adapter.getRemoteDevice(address));
            } else {
                message("无效的设备地址");
            }
            // When an address is given, the bonded-device dialog is not offered, even if the
            // address was invalid.
            return;
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null || bonded.isEmpty()) {
            message("没有已配对的设备");
            return;
        }
        final BluetoothDevice[] devices = bonded.toArray(new BluetoothDevice[bonded.size()]);
        String[] names = new String[devices.length];
        for (int i = 0; i < devices.length; i++) {
            // Devices without a readable name are listed by address.
            names[i] = devices[i].getName() != null ? devices[i].getName() : devices[i].getAddress();
        }
        new AlertDialog.Builder(this).setTitle("选择计时终端")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names and devices alike, since both arrays were filled in
                        // the same order.
                        connect(devices[which]);
                    }
                }).show();
    }

    private void connect(BluetoothDevice device) {
        link = new BluetoothLink(device, handler);
        link.start();
    }

    private void message(String text) {
        ToastUtil.showToast(getBaseContext(), text);
        // Needs stateTV already bound, so it is only called after the views are looked up.
        stateTV.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // link stays null if no connection was started, e.g. when Bluetooth was off.
        if (link != null) {
            link.close();
        }
    }
}
