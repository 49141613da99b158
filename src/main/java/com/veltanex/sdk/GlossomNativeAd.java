/*
 * Makes a zone's native ad public. Every method forwards straight to NativeAdController, so the
 * behavior, the call order and the state all live in that parent class.
 */
package com.veltanex.sdk;

import android.app.Activity;
import android.view.View;

import com.veltanex.NativeAdController;
import com.veltanex.listener.VeltaNexNativeAdListener;

/**
 * The public native (feed) movie ad of a zone: load, then build its view, then play.
 */
public class GlossomNativeAd extends NativeAdController {

    /**
     * The activity and zone id go to the parent constructor unchanged, and nothing else happens
     * here.
     */
    public GlossomNativeAd(Activity activity, String zoneId) {
        super(activity, zoneId);
    }

    @Override
    public void setVeltaNexNativeAdListener(VeltaNexNativeAdListener listener) {
        super.setVeltaNexNativeAdListener(listener);
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void setupNativeAdView(int width, int height) {
        super.setupNativeAdView(width, height);
    }

    @Override
    public View getNativeAdView() {
        return super.getNativeAdView();
    }

    @Override
    public void play() {
        super.play();
    }

    /**
     * Only forwards the new width and height; any resizing work is done by the parent.
     */
    @Override
    public void changeAdSize(int width, int height) {
        super.changeAdSize(width, height);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
