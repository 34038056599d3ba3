/*
 * Callback that hands back a message on success or on failure.
 */
package com.gartavia.callback;

public interface JHCommonCb {

    void onSuccess(String msg);

    void onFail(String msg);
}
