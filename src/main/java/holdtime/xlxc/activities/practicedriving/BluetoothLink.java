/*
 * Runs on its own thread: it opens an RFCOMM socket to the given device and reports the device
 * name and connection state. It then forwards each chunk read from the socket to the handler as
 * text until the read fails or the stream ends. close may be called from another thread; it marks
 * the link closed and closes the socket, which unblocks connect or read. The closed flag then
 * suppresses the disconnect toast.
 */
package holdtime.xlxc.activities.practicedriving;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * RFCOMM (serial port profile) link to the timing terminal: connects, then reads until the link
 * drops, reporting to the handler with the codes in Constants.
 */
public class BluetoothLink extends Thread implements Constants {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final Handler handler;
    /**
     * Volatile because run writes the socket while close, on another thread, reads it.
     */
    private volatile BluetoothSocket socket;
    private volatile boolean closed;

    public BluetoothLink(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean connected = false;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTING, -1).sendToTarget();
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            // close() may have run while connect() was blocked; treating that as a failure skips
            // the connected reports.
            if (closed) {
                throw new IOException("closed");
            }
            connected = true;
            send(MESSAGE_DEVICE_NAME, DEVICE_NAME, device.getName());
            handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, -1).sendToTarget();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop. Each chunk is decoded on its
            // own with the platform default charset, so the handler sees read boundaries, not
            // message boundaries.
            while ((n = in.read(buffer)) > 0) {
                handler.obtainMessage(MESSAGE_READ, new String(buffer, 0, n)).sendToTarget();
            }
        } catch (IOException e) {
            // connect failed, the link dropped, or close() was called
        }
        if (!closed) {
            // The toast tells a drop after a successful connect apart from a connect that never
            // succeeded.
            send(MESSAGE_TOAST, TOAST, connected ? "设备连接已断开" : "无法连接设备");
            handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, -1).sendToTarget();
        }
        // Reached after the stream ends or any IOException, releasing the socket; the closed flag
        // it sets makes a later close() from the activity harmless.
        close();
    }

    private void send(int what, String key, String value) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
