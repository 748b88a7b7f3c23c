package holdtime.xlxc;

import android.app.Application;

/**
 * The tests' application (robolectric.properties). The end of a test drops the replies still waiting on its main
 * looper, and the app's shared request queue would wait for them forever, so each test starts with a new queue.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Support.newRequestQueue();
    }
}
