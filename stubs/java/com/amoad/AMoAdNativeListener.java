package com.amoad;

import android.view.View;

/** Stand-in for the AMoAd SDK's native listener, which can't be had here. */
public interface AMoAdNativeListener {

    enum Result {
        Success, Failure, Empty
    }

    void onReceived(String sid, String tag, View view, Result result);

    void onIconReceived(String sid, String tag, View view, Result result);

    void onImageReceived(String sid, String tag, View view, Result result);

    void onClicked(String sid, String tag, View view);
}
