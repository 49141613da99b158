/*
 * Holds one ad's zone id and cached data together with display state that callers set later: size,
 * gravity, layout alignment, the last error and the playing, completed and skipped flags. The
 * constructor picks a default alignment from the ad type, centered for reward and interstitial ads
 * and bottom-left otherwise. After that, the getters and setters read and change these values
 * without further checks.
 */
package com.veltanex.view;

import android.view.Gravity;

import com.veltanex.error.AdError;
import com.veltanex.cache.AdData;
import com.veltanex.cache.AdType;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutHorizontal;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutVertical;

import java.io.Serializable;

/**
 * Container class for ad display metadata.
 */
public class AdHolder implements Serializable{

	private String zoneId;
	private AdData adInfo;
	private int width;
	private int height;
    private AdError error;
    private boolean playing;
    private boolean completed;
    private boolean skipped;
    /**
     * Both center flags are combined, so the ad is centered on each axis unless setGravity
     * replaces the value.
     */
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

    private AdLayoutVertical verticalLayout;
    private AdLayoutHorizontal horizontalLayout;

    public AdHolder(String zoneId, AdData info) {
        this.zoneId = zoneId;
        this.adInfo = info;

        // Generate initial value.
        width = 0;
        // Width and height stay 0 until setWidth and setHeight are called, and AdMovieContainer
        // passes them to the player config as they are.
        height = 0;
        playing = false;

        // adInfo is assigned above first because isRewardOrInterstitial reads it; with a null ad
        // or a null type the ad counts as reward or interstitial and gets the MIDDLE alignment on
        // both axes.
        if (isRewardOrInterstitial()) {
            verticalLayout = AdLayoutVertical.MIDDLE;
            horizontalLayout = AdLayoutHorizontal.MIDDLE;
        } else {
            verticalLayout = AdLayoutVertical.BOTTOM;
            horizontalLayout = AdLayoutHorizontal.LEFT;
        }
    }

    public String getZoneId() {
        return zoneId;
    }

    public AdData getAdInfo() {
        return adInfo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public AdError getError() {
        return error;
    }

    public void setError(AdError error) {
        this.error = error;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public AdLayoutVertical getVerticalLayout() {
        return verticalLayout;
    }

    public void setVerticalLayout(AdLayoutVertical layout) {
        verticalLayout = layout;
    }

    public AdLayoutHorizontal getHorizontalLayout() {
        return horizontalLayout;
    }

    public void setHorizontalLayout(AdLayoutHorizontal layout) {
        horizontalLayout = layout;
    }

    public boolean isRewardOrInterstitial() {
        // A missing ad or type returns true, so such holders take the centered defaults.
        if (adInfo == null || adInfo.getAdType() == null) {
            return true;
        }
        AdType adType = adInfo.getAdType();
        return AdType.REWARD.equals(adType) || AdType.INTERSTITIAL.equals(adType);
    }

    public boolean hasOptions() {
        // With no ad data this reports false instead of reading through a null reference.
        return (adInfo != null) ? adInfo.hasOptions() : false;
    }
}
