/*
 * Carries the app id, zone id and title of a loaded native ad. The constructor sets all three, the
 * getters only return them, and no value is checked for null.
 */
package com.veltanex.sdk;

/**
 * ネイティブ広告 : 動画広告/クリーク広告データ
 */
public class GlossomNativeAdInfo {
    private String appId;
    private String zoneId;
    private String title;

    public GlossomNativeAdInfo(String appId, String zoneId, String title) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.title = title;
    }

    /**
     * アプリごとに割り振られたUID
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 広告枠ごとに割り振られたUID
     *
     * @return zoneId
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     * ネイティブ広告として利用できる文字列
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }
}
