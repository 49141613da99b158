/*
 * Full-screen native flex movie ad driver. Construction stores the app ID and type code 16,
 * initializes the SDK and registers the ID as NATIVE_AD_FLEX; the listener goes to the base class
 * setter, and closeAd() asks AdfurikunSdk to close the flex ad for this app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * FullScreen動画広告ドライバ
 */
@SuppressWarnings("unused")
public class AdfurikunNativeAdFlex extends AdfurikunMovieBase {

    @SuppressWarnings("WeakerAccess")
    public AdfurikunNativeAdFlex(String appId, Activity activity) {
        mAppId = appId;
        mAdType = 16;

        AdfurikunSdk.initialize(activity);
        AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.NATIVE_AD_FLEX);
    }

    /**
     * ロード／プレイイベントのリスナ登録をおこないます。
     * メインスレッドから呼ばれます。
     * @param listener ロード／プレイイベントリスナ
     */
    @SuppressWarnings("WeakerAccess")
    public void setAdfurikunNativeFlexListener(AdfurikunMovieNativeAdFlexListener listener) {
        setAdfurikunMovieObjectListener(listener);
    }

    /**
     * 広告表示の終了をおこないます。
     * メインスレッドから呼ばれます。
     */
    public void closeAd() {
        AdfurikunSdk.closeNativeAdFlex(mAppId);
    }
}
