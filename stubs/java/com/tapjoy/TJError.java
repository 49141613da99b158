package com.tapjoy;

/** Stand-in for the Tapjoy SDK's error, which can't be had here. */
public class TJError {

    public String message;
}
