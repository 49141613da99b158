package com.amoad;

/** Stand-in for the AMoAd SDK's load result, which can't be had here. */
public enum AdResult {
    Success
}
