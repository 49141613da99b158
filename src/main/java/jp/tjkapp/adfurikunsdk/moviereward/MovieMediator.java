/*
 * The constructor puts the app id, session id and main handler into the AdSettings that every
 * worker shares, and starts the config fetch on a background thread. The result is posted back to
 * the main looper, where onConfigLoaded replaces the workers, preloads them and starts a poll that
 * reschedules itself. Each poll preloads the workers that are not ready and raises
 * onPrepareSuccess when readiness appears. getPlayableWorker then picks among the ready workers at
 * play time. start, stop and destroy start and cancel the poll, and the lifecycle calls are passed
 * on to every worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.core.network.RequestSender;
import com.sdkcore.session.SessionTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One app id's mediation: fetches its delivery config from "<adfurikun_delivery_url>delivery/<app
 * id>.json", builds a worker per ad network in it, preloads them, polls their readiness at the
 * config's intervals and picks the one to play.
 */
class MovieMediator {
    protected final String appId;
    protected final int adType;
    protected Activity activity;
    /**
     * One instance shared by all workers. It carries the handler, app id, session id and ad size,
     * and its configHolder lets code such as EventSender read the current config.
     */
    protected final AdSettings settings = new AdSettings();
    protected final List<MovieAdapterBase> workers = new ArrayList<>();
    protected final AdLogger logger;

    private MovieConfig config;
    private MovieEventCallback listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a fetch thread runs, so a second fetchConfig call in that time is dropped; it is
     * cleared on the main looper just before the result is handled.
     */
    private boolean fetching = false;
    /**
     * Set by destroy, so a config that arrives afterwards builds no workers.
     */
    private boolean destroyed = false;
    /**
     * Whether the last poll found a ready worker; onPrepareSuccess fires only when this goes from
     * false to true.
     */
    private boolean reported = false;

    /**
     * A single Runnable instance, so removeCallbacks(pollTask) cancels every pending poll before a
     * new one is posted.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    MovieMediator(String appId, int adType) {
        this.appId = appId;
        this.adType = adType;
        this.activity = AdfurikunSdk.getActivity();
        this.logger = AdLogger.getInstance(activity);
        settings.handler = handler;
        settings.appId = appId;
        settings.sessionId = SessionTracker.getSessionId();
        settings.configHolder = this;
        // onConfigLoaded runs in a later main-looper message, so a subclass constructor can still
        // set fields such as activity and adSize before the workers are built.
        fetchConfig();
    }

    /**
     * The base url of the delivery server, the app's meta-data "adfurikun_delivery_url".
     */
    static String getDeliveryUrl(Context context) {
        // A null context or missing meta-data gives null; fetchConfig and EventReporter then send
        // nothing.
        Bundle metaData = context == null ? null : MovieUtils.getAppMetaData(context);
        return metaData == null ? null : metaData.getString("adfurikun_delivery_url");
    }

    MovieConfig getConfig() {
        return config;
    }

    void setListener(MovieEventCallback listener) {
        this.listener = listener;
        // Only AdnetworkWorker instances receive the listener here; workers built later get it in
        // createWorker.
        for (MovieAdapterBase worker : workers) {
            if (worker instanceof AdnetworkWorker) {
                ((AdnetworkWorker) worker).setListener(listener);
            }
        }
    }

    private void fetchConfig() {
        final String base = getDeliveryUrl(activity);
        if (fetching || base == null) {
            return;
        }
        fetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    RequestSender.get(base + "delivery/" + appId + ".json", body);
                    json = body.toString("UTF-8");
                } catch (IOException e) {
                    logger.logException("adfurikun", e);
                }
                final String result = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetching = false;
                        onConfigLoaded(result);
                    }
                });
            }
        }).start();
    }

    private void onConfigLoaded(String json) {
        MovieConfig conf = MovieConfig.parse(activity, appId, json, false);
        // A result that comes after destroy, or one that does not parse, leaves the current config
        // and workers as they are.
        if (destroyed || conf == null) {
            return;
        }
        // A config for another ad type is reported and dropped, and the earlier workers keep
        // running.
        if (conf.bannerKind != adType) {
            AdfurikunSdk.reportWrongAdType(appId, adType, conf.bannerKind);
            return;
        }
        // Example: a nextLoadInterval of 600 gives an expiry 600000 ms after this load; the 1000L
        // keeps the product in long arithmetic.
        conf.setExpireTime(System.currentTimeMillis() + conf.nextLoadInterval * 1000L);
        conf.accumulateCounts();
        conf.sortAdnetworks(appId);
        // The old workers are destroyed and removed before the new config is kept, so none of them
        // stays in the list.
        destroyWorkers();
        config = conf;
        for (AdnetworkEntry entry : conf.adnetworks) {
            entry.adType = String.valueOf(adType);
            MovieAdapterBase worker = createWorker(entry);
            // A network whose SDK is missing or whose declared package is not this app is left out.
            if (worker != null && worker.isEnable() && worker.checkPackageName()) {
                workers.add(worker);
                worker.preload();
            }
        }
        // Any pending poll is removed first so only one poll chain runs; the first poll waits the
        // init interval, and later ones wait the load interval.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, conf.getInitIntervalMs());
    }

    /**
     * Builds and sets up the worker class named by the entry's key, or null if there is none.
     */
    protected MovieAdapterBase createWorker(AdnetworkEntry entry) {
        try {
            // For a key K the class looked up is AdnetworkWorker_K in this package. A missing
            // class, a class that is not an AdnetworkWorker, or an exception from setup ends in
            // the catch and gives null.
            Class<?> cls = Class.forName(getClass().getPackage().getName() + ".AdnetworkWorker_" + entry.adnetworkKey);
            AdnetworkWorker worker = (AdnetworkWorker) cls.newInstance();
            worker.setup(activity, entry, settings);
            worker.setListener(listener);
            return worker;
        } catch (Exception e) {
            logger.warning("adfurikun", "[" + appId + "] no worker for " + entry.adnetworkKey);
            return null;
        }
    }

    /**
     * Reports onPrepareSuccess when a worker has become ready, and preloads those that are not.
     */
    private void poll() {
        boolean ready = false;
        for (MovieAdapterBase worker : workers) {
            if (worker.isPrepared()) {
                ready = true;
            } else {
                worker.preload();
            }
        }
        if (ready && !reported && listener != null) {
            listener.onPrepareSuccess(appId);
        }
        // Example: two ready polls in a row give one onPrepareSuccess, and a poll with none ready
        // resets the flag so the next ready poll fires again. The flag is updated even with no
        // listener set.
        reported = ready;
        // Each poll reschedules itself at the load interval until stop or destroy removes it.
        handler.postDelayed(pollTask, config.getLoadIntervalMs());
    }

    List<MovieAdapterBase> getPlayableList() {
        List<MovieAdapterBase> playable = new ArrayList<>();
        for (MovieAdapterBase worker : workers) {
            if (worker.isPrepared()) {
                playable.add(worker);
            }
        }
        return playable;
    }

    /**
     * The first ready worker in config order, or one drawn by weight in WEIGHTED mode.
     */
    MovieAdapterBase getPlayableWorker() {
        List<MovieAdapterBase> playable = getPlayableList();
        if (playable.isEmpty()) {
            return null;
        }
        if (config.deliveryWeightMode == DeliveryWeightMode.WATERFALL) {
            // playable keeps the worker order, which is the config order after sortAdnetworks, so
            // index 0 is the first ready network.
            return playable.get(0);
        }
        WeightedPicker picker = new WeightedPicker();
        for (MovieAdapterBase worker : playable) {
            // Each ready worker enters the draw with its own weight field, named by its network
            // key.
            picker.add(worker.getAdnetworkKey(), worker.weight, worker);
        }
        // Ready workers whose weights are all 0 leave nothing to pick.
        WeightedPicker.WeightedEntry picked = picker.pick();
        return picked == null ? null : (MovieAdapterBase) picked.getValue();
    }

    boolean isTestMode() {
        for (MovieAdapterBase worker : workers) {
            if (worker.testMode) {
                return true;
            }
        }
        return false;
    }

    void notifyNoNetwork() {
        settings.onNoNetworkError();
    }

    void notifyNotPrepared() {
        settings.onNoAdError(String.valueOf(adType));
    }

    void notifyPlayError(String adnetworkKey, int code, String message) {
        settings.onPlayError(String.valueOf(adType), code, adnetworkKey + " " + message);
    }

    /**
     * Fetches the config again once it has expired; else starts the workers and the polling.
     */
    void start() {
        // With an expired config only a fetch starts; workers are not started here, and the poll
        // starts again from onConfigLoaded.
        if (config == null || config.isExpired()) {
            fetchConfig();
            return;
        }
        for (MovieAdapterBase worker : workers) {
            worker.start();
        }
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /**
     * A play stops the loading, so once it has closed and loading starts again, a network that is
     * ready is reported anew.
     */
    void stop() {
        handler.removeCallbacks(pollTask);
        reported = false;
        for (MovieAdapterBase worker : workers) {
            worker.stop();
        }
    }

    void pause() {
        for (MovieAdapterBase worker : workers) {
            worker.pause();
        }
    }

    void resume() {
        for (MovieAdapterBase worker : workers) {
            worker.resume();
        }
    }

    void resume(Activity activity) {
        attachActivity(activity);
        resume();
    }

    /**
     * A worker that had to rebuild its ad for the new activity is preloaded again.
     */
    void attachActivity(Activity activity) {
        // The new activity is stored first, so later createWorker calls set up workers with it.
        this.activity = activity;
        for (MovieAdapterBase worker : workers) {
            if (worker instanceof AdnetworkWorker && ((AdnetworkWorker) worker).isNecessaryReload(activity)) {
                worker.preload();
            }
        }
    }

    void setSoundEnabled(boolean enabled) {
        logger.debug("adfurikun", "[" + appId + "] sound " + enabled);
    }

    /**
     * Closes the flex ad that is playing.
     */
    void release() {
        for (MovieAdapterBase worker : workers) {
            if (worker instanceof AdnetworkWorker && ((AdnetworkWorker) worker).isPlayingNow()) {
                ((AdnetworkWorker) worker).closeNativeAdFlex();
            }
        }
    }

    private void destroyWorkers() {
        for (MovieAdapterBase worker : workers) {
            worker.destroy();
        }
        workers.clear();
    }

    void destroy() {
        // The flag is set before cleanup, so a fetch still in flight is ignored when its result
        // arrives.
        destroyed = true;
        handler.removeCallbacks(pollTask);
        destroyWorkers();
    }
}
