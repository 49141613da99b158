package com.amoad;

import android.view.View;

/** Stand-in for the AMoAd SDK's native failure listener, which can't be had here. */
public interface AMoAdNativeFailureListener {

    void onFailure(String sid, String tag, View view);
}
