package com.my.city.app.apicontroller;

/**
 * Outcome of a controller's request, delivered on the main thread.
 */
public interface WebControllerCallback<T> {
    void pre();

    void postSuccess(T result);

    void postFail(APIController controller, String message);

    void onNetworkError();

    /**
     * Each receiver decides; GetBaseUrlAPIController treats it as an ordinary failure.
     */
    void onTokenExp();
}
