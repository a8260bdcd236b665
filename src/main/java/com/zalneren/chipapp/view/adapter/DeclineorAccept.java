/*
 * Callback with two no-argument hooks, one reporting success and one reporting an error.
 */
package com.zalneren.chipapp.view.adapter;

public interface DeclineorAccept {
    void onSuccess();
    void onError();
}
