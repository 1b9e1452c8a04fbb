package com.zeus.sdk.core.request;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the BaseRequests in flight until they finish.
 */
public class RequestQueue {
    private final Set<BaseRequest<?>> currentRequests = new HashSet<>();

    public synchronized void finish(BaseRequest<?> request) {
        // Removing a request that is not held does nothing.
        currentRequests.remove(request);
    }
}
