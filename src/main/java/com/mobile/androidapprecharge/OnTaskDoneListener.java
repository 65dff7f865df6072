/*
 * Callback for WebService: onTaskDone gets a response body, onError means there is none.
 */
package com.mobile.androidapprecharge;

public interface OnTaskDoneListener {
    void onTaskDone(String responseData);

    void onError();
}
