/*
 * Handles JPush broadcasts in two ways: a tapped notification launches MainActivity carrying the
 * push extras plus a marker, while a custom message is re-sent as a local broadcast under
 * MainActivity's action, but only when that activity reports itself in front and the broadcast has
 * extras.
 */
package holdtime.xlxc.tools.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import holdtime.xlxc.activities.main.MainActivity;

/** Opens MainActivity for a tapped notice and forwards custom messages while it is in front. */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent i = new Intent(context, MainActivity.class);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            // Added after putExtras, so a push extra that is also named "key" is overwritten.
            i.putExtra("key", "jpush");
            // A receiver's context is not an activity, so starting one from it needs a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && MainActivity.isForeground && bundle != null) {
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Blank or whitespace-only extras are left out rather than forwarded.
            if (!ExampleUtil.isEmpty(extras)) {
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
            }
            context.sendBroadcast(msgIntent);
        }
    }
}
