/*
 * Links one driver, keyed by mAppId, to AdfurikunSdk. The load, play and lifecycle calls forward
 * with that id, and the SDK calls back into the package-level event methods. An event is passed on
 * only when a listener is set and the app id matches, and each one is rewrapped into the data type
 * that mAdType picks. Setting a listener registers the driver once, and onDestroy unregisters it
 * and clears its state so it can register again.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import java.util.Map;

/**
 * 動画広告ドライバのベースクラス。
 * Holds the app id and ad type of one driver and hands it the SDK's events for that app id.
 */
@SuppressWarnings({"unused", "unchecked"})
public class AdfurikunMovieBase {
    protected String mAppId;
    protected int mAdType;
    private AdfurikunMovieObjectListener mListener;
    private boolean added = false;
    // Whether the listener has heard of the current ready state; a close ends it.
    private boolean prepareReported = false;

    protected void setAdfurikunMovieObjectListener(AdfurikunMovieObjectListener listener) {
        mListener = listener;
        // A second call only swaps the listener; the driver registers once until onDestroy resets
        // added.
        if (!added) {
            added = true;
            AdfurikunSdk.addListener(this);
        }
    }

    /**
     * 広告のロードを開始します。
     */
    public void load() {
        AdfurikunSdk.startLoading(mAppId);
    }

    public void play() {
        AdfurikunSdk.play(mAppId);
    }

    public void play(Map<String, String> params) {
        AdfurikunSdk.play(mAppId, params);
    }

    public boolean isPrepared() {
        return AdfurikunSdk.isPrepared(mAppId);
    }

    /**
     * Activity onResumeで実行
     */
    public void onResume() {
        // Resuming restarts loading through the same call as load.
        load();
    }

    /**
     * Activity onPauseで実行
     */
    public void onPause() {
        // Pausing stops loading for this app id but keeps the listener registered.
        AdfurikunSdk.stopLoading(mAppId);
    }

    /**
     * Activity onDestroyで実行
     */
    public void onDestroy() {
        AdfurikunSdk.removeListener(this);
        added = false;
        mListener = null;
        prepareReported = false;
    }

    /**
     * The SDK's delayed report to a new listener and the mediator's poll can both tell of one
     * ready state; the listener hears it once.
     */
    void onPrepareSuccess(String appId) {
        // Repeat reports of the same ready state are dropped until onAdClose clears the flag. For
        // example, two success calls before a play give one callback.
        if (mListener != null && mAppId.equals(appId) && !prepareReported) {
            prepareReported = true;
            mListener.onPrepareSuccess();
        }
    }

    void onStartPlaying(MovieData movieData) {
        if (isOwn(movieData)) {
            mListener.onStartPlaying(toAdTypeData(movieData));
        }
    }

    void onFinishedPlaying(MovieData movieData) {
        if (isOwn(movieData)) {
            mListener.onFinishedPlaying(toAdTypeData(movieData));
        }
    }

    void onFailedPlaying(MovieData movieData) {
        if (isOwn(movieData)) {
            mListener.onFailedPlaying(toAdTypeData(movieData));
        }
    }

    void onAdClose(MovieData movieData) {
        if (isOwn(movieData)) {
            // The flag is cleared before the callback, so the next ready state after this close is
            // reported again.
            prepareReported = false;
            mListener.onAdClose(toAdTypeData(movieData));
        }
    }

    private boolean isOwn(MovieData movieData) {
        // Events for other app ids, null data, or a driver with no listener are all ignored.
        return mListener != null && movieData != null && mAppId.equals(movieData.adfurikunAppId);
    }

    /**
     * The listener's data type follows this driver's ad type.
     */
    private MovieData toAdTypeData(MovieData data) {
        // Type 12 gives reward data, 14 gives interstitial data, and any other value falls through
        // to flex data.
        if (mAdType == 12) {
            return new MovieRewardData(data.adfurikunAppId, data.adnetworkKey, data.adnetworkName);
        } else if (mAdType == 14) {
            return new MovieInterData(data.adfurikunAppId, data.adnetworkKey, data.adnetworkName);
        }
        return new MovieNativeAdFlexData(data.adfurikunAppId, data.adnetworkKey, data.adnetworkName);
    }
}
