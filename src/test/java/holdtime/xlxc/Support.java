package holdtime.xlxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the backend stand-in, waiting on the main looper, and a member logged in on the backend. */
public final class Support {
    private Support() {}

    public static Backend backend() {
        try {
            return Backend.ensureStarted();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper (Volley delivers there) until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Checks that the intent opens the class, and opens it. */
    public static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Waits until the pull-to-refresh list shows n data rows, and returns its inner ListView. */
    public static ListView rows(View ptr, int n) {
        ListView lv = ((PullToRefreshListView) ptr).getRefreshableView();
        assertTrue(await(() -> lv.getAdapter() != null
                && lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n, 10000));
        return lv;
    }

    /** A finger drag: DOWN near the edge it pulls from, ten MOVEs over dy pixels, UP; then the looper runs. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 20 : v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** With the backend down, scrolls the list to its top, pulls it down (the reply fails) and taps the first row still shown. */
    public static Intent tapAfterFailedPull(Activity a, View ptr) {
        ShadowToast.reset();
        ListView lv = ((PullToRefreshListView) ptr).getRefreshableView();
        lv.setSelection(0);
        await(() -> true, 0);
        drag(ptr, 300);
        assertTrue(await(() -> a.getString(R.string.loadFail).equals(ShadowToast.getTextOfLatestToast()), 10000));
        int p = lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Serves the path with the handler on the running backend until it is stopped. */
    public static void route(String path, HttpHandler handler) throws Exception {
        java.lang.reflect.Field f = Backend.class.getDeclaredField("server");
        f.setAccessible(true);
        ((HttpServer) f.get(backend())).createContext(path, handler);
    }

    /** Makes the running backend answer 500 under the path until it is stopped. */
    public static void fail(String path) throws Exception {
        route(path, x -> {
            x.sendResponseHeaders(500, -1);
            x.close();
        });
    }

    /** Live Volley network threads, those of stopped queues aside: one shared queue keeps them at its pool of four. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !t.isInterrupted()
                && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    /** Stops the app's shared request queue, so that the next request starts a new one. */
    static void newRequestQueue() {
        try {
            java.lang.reflect.Field f = RequestQueueUtil.class.getDeclaredField("requestQueue");
            f.setAccessible(true);
            com.android.volley.RequestQueue q = (com.android.volley.RequestQueue) f.get(null);
            if (q != null) q.stop();
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs the phone in on the backend (SMS code, login) and stores jqm and mobile as the login screen does. */
    public static String login(Context context, String phone) throws Exception {
        http("GET", "/xlxc/app/smsValidateCode/" + phone, null);
        String reply = http("POST", "/xlxc/app/login", "memberPhone=" + phone + "&validCode=" + Backend.lastCode(phone));
        String jqm = new org.json.JSONObject(reply).getJSONObject("record").getString("jqm");
        UserPersistUtil.saveInfo(context, "jqm", jqm);
        UserPersistUtil.saveInfo(context, "mobile", phone);
        return jqm;
    }
}
