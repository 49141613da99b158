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
    protected MovieMediator adapter = null;

    private MovieEventCallback listener = null;

    public MovieRewardHandler(String adKey, int adType) {
        this.adKey = adKey;
        this.adType = adType;

        this.adapter = new MovieMediator(this.adKey, this.adType);
    }

    /**
     * Ready means the mediator has at least one playable entry. It is false once the handler has
     * been destroyed.
     */
    public boolean isReady() {
        if (adapter == null) {
            return false;
        }
        return !adapter.getPlayableList().isEmpty();
    }

    public void setListener(MovieEventCallback listener) {
        this.listener = listener;
        if (this.adapter != null) {
            this.adapter.setListener(listener);
        }
    }

    public boolean isTestMode() {
        if (adapter == null) {
            return false;
        }
        return adapter.isTestMode();
    }

    /**
     * Synchronized, so play calls run one at a time. No exception escapes: each failed check
     * throws only to reach the catch, which logs it and reports onFailedPlaying.
     */
    public synchronized void play(Map<String, String> params) {
        AdnetworkWorker worker = null;
        try {
            if (!AdfurikunSdk.isAppActive()) {
                adapter.notifyNoNetwork();
                throw new IllegalStateException("ネットワークに接続していません。");
            }

            if (!isReady()) {
                adapter.notifyNotPrepared();
                throw new IllegalStateException("動画の準備ができていません。");
            }

            // A non-empty playable list can still yield no worker, so a null worker is checked
            // separately.
            worker = (AdnetworkWorker) adapter.getPlayableWorker();
            if (worker == null) {
                adapter.notifyNotPrepared();
                throw new IllegalStateException("動画の準備ができていません。");
            }

            AdfurikunSdk.getLogger().info("adfurikun", "[" + adKey + "] 再生開始: " + worker.getAdnetworkKey());

            worker.setParams(params);
            worker.play();

        } catch (Exception e) {
            AdfurikunSdk.getLogger().logException("adfurikun", e);

            // The mediator hears of the error only when a worker was picked. The listener hears of
            // it either way, with placeholder MovieData if no worker was picked.
            if (adapter != null && worker != null) {
                adapter.notifyPlayError(worker.getMovieData().adnetworkKey, 0, "");
            }

            if (listener != null) {
                MovieData movieData = worker != null ? worker.getMovieData() : new MovieData(adKey, "Unknown", "Play error.");
                listener.onFailedPlaying(movieData);
            }
        }
    }

    public void onStart() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onStart()");
        if (adapter != null) {
            adapter.start();
        }
    }

    public void onResume(Activity activity) {
        AdfurikunSdk.getLogger().debug("adfurikun", "onResume()");
        if (adapter != null) {
            adapter.resume(activity);
        }
    }

    public void onPause() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onPause()");
        if (adapter != null) {
            adapter.pause();
        }
    }

    public void onStop() {
        AdfurikunSdk.getLogger().debug("adfurikun", "onStop()");
        if (adapter != null) {
            adapter.stop();
        }
    }

    public void onDestroy() {
        if (adapter == null) {
            return;
        }
        AdfurikunSdk.getLogger().debug("adfurikun", "onDestroy()");
        try {
            // The listener is detached before destroy. If destroy throws, adapter stays set and
            // the exception is dropped.
            adapter.setListener(null);
            adapter.destroy();
            adapter = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the lifecycle methods, these two require that onDestroy has not run.
     */
    protected void setSoundEnabled(boolean enabled) {
        adapter.setSoundEnabled(enabled);
    }

    protected void attachActivity(Activity activity) {
        adapter.attachActivity(activity);
    }

    protected int getAdType() {
        return this.adType;
    }

    protected void release() {
        if (adapter != null) {
            adapter.release();
        }
    }
}
