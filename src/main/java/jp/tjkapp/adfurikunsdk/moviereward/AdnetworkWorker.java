/*
 * Gives each network worker a shared play lifecycle. setup initializes the worker and then calls
 * the subclass hook, and the notify methods report each stage both as tracking events through
 * EventSender and to the mediator's callback. Two flags follow a play: the subclass sets playing,
 * while completed is raised by notifyFinished and cleared by notifyStart and notifyPlayEnd. The
 * adType string drives both the is-checks and the data type handed to the callback.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * 動画広告アダプタの作成をサポートするためのベースクラス。
 * <p>
 *     このクラスを継承し、特定の広告ネットワークの動画広告を再生します。
 *     Its notify methods hand the play events to the mediator's callback.
 * </p>
 */
abstract class AdnetworkWorker extends MovieAdapterBase {

    protected boolean rewardGiven = false;
    protected boolean isLoading = false;

    private boolean playing = false;
    private boolean completed = false;
    private MovieEventCallback listener;

    /**
     * Runs the base initialization before the subclass's initWorker hook.
     */
    protected void setup(Activity activity, AdnetworkEntry entry, AdSettings settings) {
        initialize(activity, entry, settings);

        // initWorker runs after initialize, so a subclass hook can rely on whatever initialize has
        // set.
        initWorker();
    }

    protected void setListener(MovieEventCallback listener) {
        this.listener = listener;
    }

    abstract String getAdnetworkName();

    abstract boolean isProvideTestMode();

    protected String getAdnetworkTag() {
        // This is the concrete worker's simple class name, used as the prefix of its log lines.
        return getClass().getSimpleName();
    }

    protected boolean isRewardVideo() {
        // adType is compared as text with the literal first, so only exactly "12" matches and a
        // null adType gives false instead of throwing.
        return "12".equals(adType);
    }

    protected boolean isVideo() {
        return "14".equals(adType);
    }

    protected boolean isBillboardAd() {
        return "16".equals(adType);
    }

    protected boolean isPlayingNow() {
        return playing;
    }

    protected void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * True once this play has reported its finish.
     */
    protected boolean isCompleted() {
        return completed;
    }

    /**
     * A worker that must rebuild its ad for a new activity takes it here and answers true, so it
     * is preloaded again.
     */
    protected boolean isNecessaryReload(Activity activity) {
        return false;
    }

    protected void closeNativeAdFlex() {

    }

    /**
     * The data type follows the ad type: reward, interstitial or flex.
     */
    MovieData getMovieData() {
        // The checks run in this order, so any type other than "12" or "14", billboard "16"
        // included, falls through to flex data.
        if (isRewardVideo()) {
            return new MovieRewardData(appId, getAdnetworkKey(), getAdnetworkName());
        } else if (isVideo()) {
            return new MovieInterData(appId, getAdnetworkKey(), getAdnetworkName());
        }
        return new MovieNativeAdFlexData(appId, getAdnetworkKey(), getAdnetworkName());
    }

    protected void onLoaded() {
        logger.debug("adfurikun", getAdnetworkTag() + ": loaded");
        EventSender.send(settings, AdEvent.EventType.AD_FILL, adType, getParams());
    }

    protected void notifyStart() {
        // A new play starts uncompleted, so isCompleted reports only this play's finish.
        completed = false;
        if (listener != null) {
            listener.onStartPlaying(getMovieData());
        }
    }

    /**
     * Reports the impression.
     */
    protected void notifyPlayStart() {
        // The impression is both reported and sent as a video impression event, and no callback is
        // involved.
        sendReport();
        EventSender.sendVideoImpression(settings, adType, getParams());
    }

    protected void notifyRewardSuccess() {
        sendReportSimple();
    }

    protected void notifyFinished() {
        // The flag is set before the callback, so a listener that asks isCompleted already sees
        // true; the finish event is sent whether or not a callback is set.
        completed = true;
        EventSender.sendVideoFinish(settings, adType, getParams());
        if (listener != null) {
            listener.onFinishedPlaying(getMovieData());
        }
    }

    protected void notifyFailed() {
        if (listener != null) {
            listener.onFailedPlaying(getMovieData());
        }
    }

    /**
     * Reports the play error to the config's error event, then fails the play.
     */
    protected void onAdError(int code, String message) {
        // The error event always goes out first, even when no callback is set, and only then does
        // the play fail through notifyFailed.
        settings.onPlayError(adType, code, message);
        notifyFailed();
    }

    protected void notifyClosed() {
        if (listener != null) {
            listener.onAdClose(getMovieData());
        }
    }

    /**
     * Ends the play, so the worker can be prepared again.
     */
    protected void notifyPlayEnd() {
        // Both flags are reset but nothing is sent; closing is reported separately by
        // notifyClosed.
        setPlaying(false);
        completed = false;
    }
}
