/*
 * Tests the Bluetooth timing screen with Robolectric's Bluetooth shadows. setUp grants
 * BLUETOOTH_CONNECT, enables the default adapter, and prepares a named terminal and its RFCOMM
 * socket for the tests to script. One test reaches the screen from the home tile, picks the bonded
 * terminal from the dialog and feeds a line into the socket's input stream. The other starts the
 * screen with a scanned address and a socket whose connect fails.
 */
package holdtime.xlxc.practicedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.activities.practicedriving.PracticeDrivingActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeDrivingTest {
    static final String ADDR = "00:11:22:33:44:55";
    BluetoothDevice terminal = ShadowBluetoothDevice.newInstance(ADDR);
    BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric denies permissions that were not granted, so granting BLUETOOTH_CONNECT and
        // enabling the adapter lets the screen read device names and connect.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(terminal).setName("计时终端");
        // The socket is made up front with the well-known Serial Port Profile UUID, so each test
        // can script its input or its connect failure before the screen opens.
        socket = terminal.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The 计时 tile opens the screen, the user picks the bonded terminal, its line shows with name and state. */
    @Test
    public void tilePicksPairedTerminalAndShowsItsLine() throws Exception {
        Support.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.jishi).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Bonded devices are set only now, after the tile click and before the screen is built, so
        // the picker it shows lists the terminal as item 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(terminal));
        Activity a = Robolectric.buildActivity(PracticeDrivingActivity.class, started).setup().get();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("计时终端", picker.getItems()[0].toString());
        picker.clickOnItem(0);
        // Bytes written to the feeder appear on the socket's input stream, and the screen must
        // show the line exactly, trailing newline included.
        shadowOf(socket).getInputStreamFeeder().write("start 08:00\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(Support.await(() -> text(a, R.id.bt_received).equals("start 08:00\n"), 5000));
        assertEquals("计时终端", text(a, R.id.bt_device));
        assertEquals("已连接", text(a, R.id.bt_state));
    }

    /** A scanned address whose connect fails toasts and shows the state. */
    @Test
    public void failedConnectToastsAndShowsState() throws Exception {
        // Connecting this socket throws IOException("refused").
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        // The "result" extra carries a scanned address, so the screen is asked to connect to ADDR.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PracticeDrivingActivity.class).putExtra("result", ADDR);
        Activity a = Robolectric.buildActivity(PracticeDrivingActivity.class, i).setup().get();
        // Both checks sit in one poll because the failure is reported asynchronously, and the
        // state must read 未连接 by the time the toast has appeared.
        assertTrue(Support.await(() -> "无法连接设备".equals(ShadowToast.getTextOfLatestToast())
                && text(a, R.id.bt_state).equals("未连接"), 5000));
    }
}
