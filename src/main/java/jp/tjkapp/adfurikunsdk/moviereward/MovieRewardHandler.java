/*
 * Front end for rewarded playback of one ad key. It forwards listener, sound, activity and
 * lifecycle calls to a MovieMediator created in the constructor. play asks that mediator for a
 * ready worker and starts it. play is synchronized, reports each failure both to the mediator and
 * to the listener, and does not throw to its caller.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

import java.util.Map;

/**
 * Wraps one MovieMediator per ad key. The lifecycle and query methods check for a null mediator,
 * which onDestroy leaves behind.
 */
class MovieRewardHandler {
    protected String adKey = null;
    protected int adType = 0;
    protected MovieMediator mediator = null;

    /**
     * Kept apart from the mediator so play can still call onFailedPlaying after onDestroy has
     * cleared the mediator.
     */
    private MovieEventCallback listener = null;

    public MovieRewardHandler(String adKey, int adType) {
        this.adKey = adKey;
        this.adType = adType;

        this.mediator = new MovieMediator(this.adKey, this.adType);
    }

    public boolean isReady() {
        if (mediator == null) {
            return false;
        }
        // Ready means the mediator lists at least one playable entry. play checks this and also
        // checks that getPlayableWorker returns one.
        return !mediator.getPlayableList().isEmpty();
    }

    /**
     * The listener is stored even when the mediator is null, so failure reports from play still
     * reach it.
     */
    public void setListener(MovieEventCallback listener) {
        this.listener = listener;
        if (this.mediator != null) {
            this.mediator.setListener(listener);
        }
    }

    public boolean isTestMode() {
        if (mediator == null) {
            return false;
        }
        return mediator.isTestMode();
    }

    /**
     * Every check throws into the catch below. That catch logs the exception and, if a listener is
     * set, calls onFailedPlaying. The listener gets the worker's MovieData, or a placeholder built
     * from adKey, "Unknown" and "Play error." when no worker was picked. notifyPlayError, with
     * code 0 and an empty message, goes out only once a worker exists. After onDestroy, the null
     * mediator makes the first notify call throw, and the same catch handles it.
     */
    public synchronized void play(Map<String, String> params) {
        AdnetworkWorker worker = null;
        try {
            if (!AdfurikunSdk.isAppActive()) {
                mediator.notifyNoNetwork();
                throw new IllegalStateException("ネットワークに接続していません。");
            }

            if (!isReady()) {
                mediator.notifyNotPrepared();
                throw new IllegalStateException("動画の準備ができていません。");
            }

            worker = (AdnetworkWorker) mediator.getPlayableWorker();
            if (worker == null) {
                mediator.notifyNotPrepared();
                throw new IllegalStateException("動画の準備ができていません。");
            }

            AdfurikunSdk.getLogger().info("adfurikun", "[" + adKey + "] 再生開始: " + worker.getAdnetworkKey());

            // Params are set before play so the worker has them when playback starts.
            worker.setParams(params);
            worker.play();

        } catch (Exception e) {
            AdfurikunSdk.getLogger().logException("adfurikun", e);

            if (mediator != null && worker != null) {
                mediator.notifyPlayError(worker.getMovieData().adnetworkKey, 0, "");
            }

            if (listener != null) {
                MovieData movieData = worker != null ? worker.getMovieData() : new MovieData(adKey, "Unknown", "Play error.");
                listener.onFailedPlaying(movieData);
            }
        }
    }

    public void onStart() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onStart()");
        if (mediator != null) {
            mediator.start();
        }
    }

    public void onResume(Activity activity) {
        AdfurikunSdk.getLogger().debug("adfurikun", "onResume()");
        if (mediator != null) {
            mediator.resume(activity);
        }
    }

    public void onPause() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onPause()");
        if (mediator != null) {
            mediator.pause();
        }
    }

    public void onStop() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onStop()");
        if (mediator != null) {
            mediator.stop();
        }
    }

    /**
     * After a successful destroy the mediator is null, so repeated calls return here without
     * logging.
     */
    public void onDestroy() {
        if (mediator == null) {
            return;
        }
        AdfurikunSdk.getLogger().debug("adfurikun", "onDestroy()");
        try {
            // The listener is detached before destroy. If destroy throws, mediator stays set and
            // the exception is dropped.
            mediator.setListener(null);
            mediator.destroy();
            mediator = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the lifecycle methods, these two require that onDestroy has not run.
     */
    protected void setSoundEnabled(boolean enabled) {
        mediator.setSoundEnabled(enabled);
    }

    protected void attachActivity(Activity activity) {
        mediator.attachActivity(activity);
    }

    protected int getAdType() {
        return this.adType;
    }

    /**
     * Unlike onDestroy, this keeps the mediator, so the other methods keep working after it.
     */
    protected void release() {
        if (mediator != null) {
            mediator.release();
        }
    }
}
