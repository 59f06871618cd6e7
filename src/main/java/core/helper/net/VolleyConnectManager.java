package core.helper.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import core.MailCoreMgr;

/**
 * The one Volley queue of the mail core. It is made on first use, with the application context.
 */
public class VolleyConnectManager {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private static RequestQueue getRequestQueue() {
        return getRequestQueue(MailCoreMgr.getInstance().getApplication());
    }

    public static Request addRequest(Request request) {
        return getRequestQueue().add(request);
    }

    /**
     * Queues the request under tag, so cancelAll(tag) can drop it.
     */
    public static Request addRequest(Request request, String tag) {
        request.setTag(tag);
        return getRequestQueue().add(request);
    }
}
