/*
 * Reward movie ad driver. Construction stores the app ID and type code 12 in base class fields,
 * initializes the SDK with the activity and registers the ID as REWARD; the typed listener is
 * passed to the base class setter.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * 動画広告ドライバ
 */
@SuppressWarnings("unused")
public class AdfurikunMovieReward extends AdfurikunMovieBase {

    @SuppressWarnings("WeakerAccess")
    public AdfurikunMovieReward(String appId, Activity activity) {
        mAppId = appId;
        mAdType = 12;

        AdfurikunSdk.initialize(activity);
        AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.REWARD);
    }


    /**
     * ロード／プレイイベントのリスナ登録をおこないます。
     * メインスレッドから呼ばれます。
     * @param listener ロード／プレイイベントリスナ
     */
    @SuppressWarnings("WeakerAccess")
    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        setAdfurikunMovieObjectListener(listener);
    }
}
