package com.tapjoy;

/** Stand-in for the Tapjoy SDK's video listener, which can't be had here. */
public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String error);

    void onVideoComplete(TJPlacement placement);
}
