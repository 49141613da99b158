package com.tapjoy;

/** Stand-in for the Tapjoy SDK's connect listener, which can't be had here. */
public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
