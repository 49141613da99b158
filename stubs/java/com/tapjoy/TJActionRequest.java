package com.tapjoy;

/** Stand-in for the Tapjoy SDK's action request, which can't be had here. */
public interface TJActionRequest {
}
