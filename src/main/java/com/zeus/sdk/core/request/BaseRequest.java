package com.zeus.sdk.core.request;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class BaseRequest<T> implements Comparable<BaseRequest<T>> {

    /** Callback interface for delivering parsed responses. */
    private Response.Listener listener;

    /** A cancellable request has an associated tag. */
    private String tag;

    /** The request queue this request is associated with. */
    private RequestQueue queue;

    /** Whether or not this request has been canceled. */
    private boolean canceled = false;

    /** Sequence number of this request. */
    private Integer sequence;

    /**
     * Subclasses must implement this to return the parsed response.
     * @return The parsed response
     */
    abstract public Response parseResponse();

    /**
     * Mark this request as no longer active.
     */
    public void finish() {
        // A request never added to a queue has nothing to release.
        if (queue != null) {
            queue.finish(this);
        }
    }

    /**
     * Delivers a response to the listener, if one is set.
     */
    public void deliverResponse(Response<T> response) {
        // Without a listener the response is silently dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Mark this request as canceled.
     */
    public void cancel() {
        // Only sets the flag; callers must check isCanceled before delivering.
        canceled = true;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Priority values.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /**
     * Returns the {@link Priority} of this request; {@link Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        // Subclasses override this to be ordered ahead of or behind others.
        return Priority.NORMAL;
    }

    /**
     * Returns a string description of this request.
     */
    @Override
    public String toString() {
        // Prints e.g. "[X] tag NORMAL 3"; tag and sequence print as "null" when unset.
        return (canceled ? "[X] " : "[ ] ") + tag + " "
                + getPriority() + " " + sequence;
    }
}
