/*
 * Holds one native ad's texts and URLs and relays playback events to the NativeAdWorker passed in.
 * Three package-private constructors fill full data, title and description, or icon only; fields
 * not given keep their defaults, an empty title and description or null URLs. Public getters
 * expose only the title and description, while the protected notify and setMuted methods forward
 * to the worker and do nothing when it is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.ad.util.CommonUtils;

/**
 * 広告情報
 * <p>
 * アクセサで受け付け各情報を保持する。<br>
 */
@SuppressWarnings("unused")
public class AdfurikunMovieNativeAdInfo {
    private String iconUrl = null;
    private String videoUrl = null;
    private String title = "";
    private String description = "";
    private String clickUrl = null;

    private String adNetworkId = null;

    private NativeAdWorker adCore = null;

    /**
     * Parameter order differs: desc comes before title here, while the five-argument constructor
     * takes title then desc.
     */
    AdfurikunMovieNativeAdInfo(NativeAdWorker core, String icon, String nid, String desc, String title, String click, String video) {

        adCore = core;
        description = desc;
        this.title = title;
        clickUrl = click;
        videoUrl = video;
        iconUrl = icon;

        adNetworkId = nid;
    }

    AdfurikunMovieNativeAdInfo(NativeAdWorker core, String icon, String nid, String title, String desc) {

        adCore = core;
        iconUrl = icon;

        adNetworkId = nid;

        this.title = title;
        description = desc;
    }

    /**
     * Leaves title and description empty and every URL but the icon null, so hasVideoUrl() and
     * hasClickUrl() return false.
     */
    AdfurikunMovieNativeAdInfo(NativeAdWorker core, String icon, String nid) {

        adCore = core;
        iconUrl = icon;

        adNetworkId = nid;
    }

    /**
     * タイトルを返します。
     * 例: "テスト広告"
     */
    @SuppressWarnings("WeakerAccess")
    public String getTitle() {
        return title;
    }

    /**
     * 説明文を返します。
     * 例: "動画の近日配信決定！"
     */
    @SuppressWarnings("WeakerAccess")
    public String getDescription() {
        return description;
    }

    /**
     * アイコンURLを返します。
     */
    protected String getIconUrl() {
        return iconUrl;
    }

    /**
     * 動画URLを返します。
     */
    protected String getVideoUrl() {
        return videoUrl;
    }

    /**
     * クリック通知URLを返します。
     */
    protected String getClickUrl() {
        return clickUrl;
    }

    /**
     * インプレッションを通知します。
     */
    protected void notifyImpression() {
        if (adCore != null) {
            adCore.notifyPlayStart();
        }
    }

    /**
     * ミュートする/しないを設定します。
     * @param enabled 有効無効
     */
    protected void setMuted(boolean enabled) {
        if (adCore != null) {
            adCore.setMuted(enabled);
        }
    }

    /**
     * 再生終了を通知します。
     */
    protected void notifyPlayFinish(boolean isComplete) {
        if (adCore != null) {
            adCore.notifyPlayFinish(isComplete);
        }
    }

    /**
     * エラーを通知します。
     */
    protected void notifyError(AdfurikunMovieError error) {
        if (adCore != null) {
            adCore.notifyPlayError(error);
        }
    }

    /**
     * クリック通知を送信します。
     */
    protected void notifyClick() {
        if (adCore != null) {
            adCore.notifyClick();
        }
    }

    protected NativeAdWorker getAdCore() {
        return adCore;
    }

    /**
     * Decides through CommonUtils.isNotEmpty rather than a plain null check.
     */
    protected boolean hasVideoUrl() {
        return CommonUtils.isNotEmpty(videoUrl);
    }

    protected boolean hasClickUrl() {
        return CommonUtils.isNotEmpty(clickUrl);
    }
}
