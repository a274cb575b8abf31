package com.my.city.app.utils;

/** Hands a result back to the caller once it is ready. */
public interface Callback<T> {
    /**
     * Which thread runs reply is up to the caller; Constants.isOnline posts it to the main thread.
     */
    void reply(T result);
}
