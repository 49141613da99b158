/*
 * Adapts a native main-video ad from the AMoAd SDK to the NativeAdWorker life cycle. initWorker
 * reads the sid from extras, creates one tagged main video view and asks the SDK's view manager to
 * prepare ads for that sid. preload then renders into that view using cached listeners. The native
 * listener reports the first successful receipt as ad info and marks the worker prepared, while
 * failure callbacks report NO_AD. destroy drops the view, the native listener and the prepared
 * flag, so a later init starts over.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.View;

import com.ad.util.CommonUtils;
import com.amoad.AMoAdNativeFailureListener;
import com.amoad.AMoAdNativeListener;
import com.amoad.AMoAdNativeMainVideoView;
import com.amoad.AMoAdNativeViewManager;

class NativeAdWorker_6010 extends NativeAdWorker {

    private String appSid;

    private AMoAdNativeListener nativeListener;
    private AMoAdNativeFailureListener failureListener;
    private AMoAdNativeMainVideoView mainVideoView;

    /**
     * Set only by a successful onReceived and cleared in destroy; isPrepared also needs the view
     * to exist.
     */
    private boolean adPrepared = false;

    @Override
    public void initWorker() {
        logger.debug("adfurikun", "NativeAdWorker_6010: AfiO init");
        if (activity == null) {
            return;
        }

        // Without a sid nothing is created or prepared, and preload also returns early.
        appSid = extras.getString("sid");
        if (CommonUtils.isEmpty(appSid)) {
            return;
        }

        // The view is reused across inits until destroy clears it.
        if (mainVideoView == null) {
            mainVideoView = new AMoAdNativeMainVideoView(activity.getApplicationContext());
            mainVideoView.setTag("AMoAdNativeViewMainVideo");
        }

        AMoAdNativeViewManager.getInstance(activity.getApplicationContext()).prepareAd(appSid, true, true);
    }

    @Override
    protected void preload() {
        logger.debug("adfurikun", "NativeAdWorker_6010: AfiO preload");
        super.preload();

        // appSid is set only by initWorker, so a preload before a successful init returns here
        // without rendering.
        if (CommonUtils.isEmpty(appSid) || CommonUtils.isEmpty("AMoAdNativeViewMainVideo")) {
            return;
        }

        // Passes the same tag string that initWorker set on mainVideoView, together with the
        // cached failure and native listeners.
        AMoAdNativeViewManager.getInstance(activity.getApplicationContext())
                .renderAd(appSid,
                        "AMoAdNativeViewMainVideo",
                        mainVideoView,
                        getFailureListener(),
                        getNativeListener(),
                        null,
                        null);
    }

    @Override
    boolean isPrepared() {
        if (mainVideoView != null && adPrepared) return true;
        return false;
    }

    @Override
    protected View getView() {
        return mainVideoView;
    }

    @Override
    protected String getAdnetworkKey() {
        return "6010";
    }

    @Override
    public boolean isEnable() {
        return super.isSdkAvailable("6010", "com.amoad.AMoAdInterstitialVideo");
    }

    /**
     * Built once and reused by every preload until destroy clears it.
     */
    private AMoAdNativeListener getNativeListener() {
        if (nativeListener != null) return nativeListener;

        nativeListener = new AMoAdNativeListener() {

            @Override
            public void onReceived(String sid, String tagName, View view, Result result) {
                // After the first success, later receipts are ignored, so ad info is reported once
                // per prepared ad.
                if (adPrepared) return;

                logger.debug("adfurikun", "NativeAdWorker_6010: AMoAdNativeListener.onReceived : " + result.name());

                switch (result) {
                    case Success:
                        notifyAdInfo(new AdfurikunMovieNativeAdInfo(
                                NativeAdWorker_6010.this,
                                "6010",
                                appSid));
                        adPrepared = true;
                        break;
                    // Failure and Empty both map to NO_AD and leave adPrepared false, so a later
                    // receipt can still succeed.
                    case Failure:
                        notifyAdError(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD));
                        break;
                    case Empty:
                        notifyAdError(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD));
                        break;
                }
            }

            @Override
            public void onIconReceived(String sid, String tagName, View view, Result result) {
                logger.debug("adfurikun", "NativeAdWorker_6010: AMoAdNativeListener.onIconReceived");
            }

            @Override
            public void onImageReceived(String sid, String tagName, View view, Result result) {
                logger.debug("adfurikun", "NativeAdWorker_6010: AMoAdNativeListener.onImageReceived");
                // Image arrival is treated as the start of playback.
                notifyPlayStart();
            }

            @Override
            public void onClicked(String sid, String tagName, View view) {
                logger.debug("adfurikun", "NativeAdWorker_6010: AMoAdNativeListener.onClicked");
            }

        };

        return nativeListener;
    }

    /**
     * Cached like the native listener, but destroy does not clear it, so the same instance is
     * reused after a re-init.
     */
    private AMoAdNativeFailureListener getFailureListener() {
        if (failureListener != null) return failureListener;

        failureListener = new AMoAdNativeFailureListener() {
            @Override
            public void onFailure(String sid, String tagName, View view) {
                notifyAdError(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD));
            }
        };

        return failureListener;
    }

    @Override
    protected void destroy() {
        super.destroy();

        // Dropping the view means the next initWorker creates a new one.
        mainVideoView = null;
        nativeListener = null;
        adPrepared = false;
    }
}
