/*
 * Mutable settings that VideoAdView reads while building and running an ad. The type picks the
 * background, the end-card buttons and the native visibility loop. The size becomes the view's
 * layout params, and the nested configs decide whether the skip button, clickable area and privacy
 * icon exist. VideoAdView writes width and height back through the setters on resize, so one
 * instance stays shared between them.
 */
package com.ad.overlay;

import java.io.File;

public class AdConfig {

    public enum AdType {
        REWARD, INTERSTITIAL, NATIVE_AD, NATIVE_AD_FLEX
    }

    private AdType type;
    private int width;
    private int height;
    private String movieUrl;
    private String endCardUrl;
    private File file;
    /**
     * When true, VideoAdView builds no movie, skip button, clickable view or sound button, hides
     * the end card's close button, and play() goes straight to the end card.
     */
    private boolean disabled;
    private boolean soundDefault = true;
    /**
     * Off by default; only when set does VideoAdView add a sound toggle.
     */
    private boolean soundButton = false;
    private ClickableConfig clickableConfig;
    private VideoConfig videoConfig;
    private IconConfig iconConfig;

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public void setEndCardUrl(String endCardUrl) {
        this.endCardUrl = endCardUrl;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean hasSoundButton() {
        return soundButton;
    }

    public void setSoundButton(boolean soundButton) {
        this.soundButton = soundButton;
    }

    public ClickableConfig getClickableConfig() {
        return clickableConfig;
    }

    public void setClickableConfig(ClickableConfig clickableConfig) {
        this.clickableConfig = clickableConfig;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public IconConfig getIconConfig() {
        return iconConfig;
    }

    public void setIconConfig(IconConfig iconConfig) {
        this.iconConfig = iconConfig;
    }
}
