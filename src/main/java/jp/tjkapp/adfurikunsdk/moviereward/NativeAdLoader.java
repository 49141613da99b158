/*
 * Reuses MovieMediator's fetch, polling and worker list, but builds workers through
 * NativeAdWorker.createWorker and makes itself their listener. Loaded ad info therefore lands in
 * adInfo rather than going to a movie listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * The mediation of one native ad app id: builds NativeAdWorkers from the delivery config and keeps
 * the last ad info that one of them loaded.
 */
class NativeAdLoader extends MovieMediator implements NativeAdWorker.WorkerListener {
    private AdfurikunMovieNativeAdInfo adInfo;

    NativeAdLoader(Activity activity, String appId, AdSize adSize) {
        // The super constructor starts the fetch with the SDK's activity; the given activity and
        // ad size are set right after, before onConfigLoaded sets up the workers with them.
        super(appId, 15);
        this.activity = activity;
        settings.adSize = adSize;
    }

    void setAdSize(AdSize adSize) {
        settings.adSize = adSize;
    }

    AdfurikunMovieNativeAdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    protected MovieAdapterBase createWorker(AdnetworkEntry entry) {
        NativeAdWorker worker = NativeAdWorker.createWorker(entry.adnetworkKey);
        if (worker == null) {
            logger.warning("adfurikun", "[" + appId + "] no native worker for " + entry.adnetworkKey);
            return null;
        }
        worker.setup(activity, entry, settings);
        worker.setListener(this);
        return worker;
    }

    @Override
    public void onAdInfoReceived(AdfurikunMovieNativeAdInfo info) {
        // Each info received replaces the previous one; errors only log and leave the last info in
        // place.
        adInfo = info;
    }

    @Override
    public void onAdError(AdfurikunMovieError error) {
        logger.debug("adfurikun", "[" + appId + "] native ad error " + error.errorType);
    }
}
