package com.my.city.app.geocoder;

/**
 * Result of a geocoder request; onError gets the server's message, or null when there is none.
 */
public interface MapRequestCallback<T> {
    void onResult(T result);

    /**
     * message may be null, so check it before showing or concatenating it.
     */
    void onError(String message);
}
