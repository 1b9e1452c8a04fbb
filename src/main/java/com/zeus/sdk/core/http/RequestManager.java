/*
 * Lazily creates one Volley queue on the application context the first time any code sends a
 * request. AresSDK.init must therefore have run first.
 */
package com.zeus.sdk.core.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.AresSDK;

/**
 * The SDK's one Volley queue; its requests go through CustomHurlStack.
 */
public class RequestManager {
    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(Context context) {
        // Volley.newRequestQueue also starts the queue, so requests added later are dispatched at
        // once.
        queue = Volley.newRequestQueue(context, new CustomHurlStack(context, null));
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(AresSDK.getInstance().getApplication());
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
