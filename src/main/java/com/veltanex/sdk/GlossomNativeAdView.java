/*
 * Makes the native ad view public. Each override only calls SugarNativeAdView, which holds all of
 * the playback and layout behavior.
 */
package com.veltanex.sdk;

import android.content.Context;

import com.veltanex.view.SugarNativeAdView;

/**
 * The view of a native ad, driven by its NativeAdController.
 */
public class GlossomNativeAdView extends SugarNativeAdView {

    /**
     * The width and height reach the parent unchanged at construction; changeAdSize passes new
     * values later.
     */
    public GlossomNativeAdView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * This is a separate entry from pause, but both only forward, so any difference between them
     * lies in the parent.
     */
    @Override
    public void pauseByOperation() {
        super.pauseByOperation();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void changeAdSize(int width, int height) {
        super.changeAdSize(width, height);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
