package com.gartavia.callback;

/**
 * Gets the reply of one JuHeWebAction request, always on the main thread.
 */
public interface JuHeWebResult {

    // the reply's body, or null when the request failed
    void result(String res);
}
