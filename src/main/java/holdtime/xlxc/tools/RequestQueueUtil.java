/*
 * Lazily creates one Volley queue for the whole process on first use. synchronized keeps two
 * threads from creating two queues, and the application context is passed so no activity is held
 * by it.
 */
package holdtime.xlxc.tools;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueUtil {

    private static RequestQueue requestQueue;

    /**
     * 获取请求队列：整个应用共用一个，其调度线程只启动一次
     *
     * @param context
     * @return
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
