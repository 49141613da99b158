/*
 * Callbacks for a native ad: a loaded GlossomNativeAdInfo or an error, then video start and finish
 * by zone id.
 */
package com.veltanex.listener;

import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.GlossomNativeAdInfo;

public interface VeltaNexNativeAdListener {
    void onVeltaNexLoadFinish(GlossomNativeAdInfo glossomNativeAdInfo);
    void onVeltaNexError(VeltaNex.VeltaNexError error);
    void onVeltaNexVideoStart(final String zoneId);
    void onVeltaNexVideoFinish(final String zoneId);
}
