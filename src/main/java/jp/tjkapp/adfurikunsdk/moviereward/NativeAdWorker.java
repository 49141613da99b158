/*
 * Base for native video ad workers, each created by reflection from an ad network key. After
 * setup, a worker reports ad info and load errors through a WorkerListener, and playback events
 * through a video listener. It also forwards those events to the shared settings and to event
 * reporting. At playback start and finish it sends reports and events before the video listener
 * hears about them. Subclasses supply the view and may override the empty hooks for click, resize,
 * mute and play.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;

/**
 * Native広告アダプタの作成をサポートするためのベースクラス。
 * <p>
 *     このクラスを継承し、特定の広告ネットワークの動画広告を表示します。
 * </p>
 */
abstract class NativeAdWorker extends MovieAdapterBase {

    /**
     * Worker class names are this package plus "NativeAdWorker_" plus the suffix that createWorker
     * receives.
     */
    private static final String workerClassPrefix = NativeAdWorker.class.getPackage().getName() + ".NativeAdWorker_";

    private WorkerListener listener;
    private AdfurikunNativeAdVideoListener videoListener;

    /**
     * Returns null when the class can't be found or instantiated through a no-argument
     * constructor, or when the created object is not a NativeAdWorker. Exceptions are not passed
     * on.
     */
    static NativeAdWorker createWorker(String adnetworkKey) {
        try {
            String className = workerClassPrefix + adnetworkKey;
            Class<?> cls = Class.forName(className);
            Object obj = cls.newInstance();
            if (obj instanceof NativeAdWorker) {
                return (NativeAdWorker)obj;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * initialize runs before initWorker, so a subclass's initWorker runs after the base setup with
     * the activity, entry and settings.
     */
    protected void setup(Activity activity, AdnetworkEntry entry, AdSettings settings) {
        initialize(activity, entry, settings);

        initWorker();
    }

    protected void setListener(WorkerListener listener) {
        this.listener = listener;
    }
    
    protected void setVideoListener(AdfurikunNativeAdVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    protected void onClick() {

    }

    protected void notifyAdInfo(AdfurikunMovieNativeAdInfo adInfo) {
        if (listener != null) {
            listener.onAdInfoReceived(adInfo);
        }
    }

    protected void notifyAdError(AdfurikunMovieError adError) {
        if (listener != null) {
            listener.onAdError(adError);
        }
    }

    /**
     * Routes the error to the settings callbacks: no network and no ad each have their own method,
     * play and other failures go to onPlayError, and any other type reaches none of them. A null
     * error is reported to settings as an other-error play failure but is not passed to the video
     * listener.
     */
    protected void notifyPlayError(AdfurikunMovieError error) {
        if (settings != null) {
            if (error != null) {
                if (AdfurikunMovieError.MovieErrorType.NO_NETWORK == error.errorType) {
                    settings.onNoNetworkError();
                } else if (AdfurikunMovieError.MovieErrorType.NO_AD == error.errorType) {
                    settings.onNoAdError(adType);
                } else if (AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE == error.errorType
                        || AdfurikunMovieError.MovieErrorType.OTHER_ERROR == error.errorType) {
                    // The error type's ordinal is sent as the numeric code, so reordering
                    // MovieErrorType changes the codes sent.
                    settings.onPlayError(adType, error.errorType.ordinal(), "");
                }
            } else {
                settings.onPlayError(adType, AdfurikunMovieError.MovieErrorType.OTHER_ERROR.ordinal(), "");
            }
        }

        if (videoListener != null && error != null) {
            videoListener.onNativeAdViewPlayFail(appId, error);
        }
    }

    /**
     * Sends the report first, then the impression event, then notifies the app's listener.
     */
    protected void notifyPlayStart() {
        sendReport();
        EventSender.sendVideoImpression(this.settings, adType, getParams());

        if (videoListener != null) {
            videoListener.onNativeAdViewPlayStart(appId);
        }
    }
    
    /**
     * Sends the simpler report and the finish event before telling the listener whether playback
     * completed.
     */
    protected void notifyPlayFinish(boolean isComplete) {
        sendReportSimple();
        EventSender.sendVideoFinish(this.settings, adType, getParams());

        if (videoListener != null) {
            videoListener.onNativeAdViewPlayFinish(appId, isComplete);
        }
    }
    
    /**
     * Only logs and calls the onClick hook, which does nothing unless a subclass overrides it.
     */
    protected void notifyClick() {
        logger.detail("adfurikun", getAdnetworkKey() + ": click");
        onClick();
    }

    protected void onSizeChanged(int w, int h) {
        
    }
    
    protected void changeAdSize(int width, int height) {
        
    }

    protected void setMuted(boolean muted) {

    }

    /**
     * Left empty, so playing does nothing unless a subclass overrides it.
     */
    @Override
    protected void play() {
        
    }

    /**
     * Subclasses return the view that shows the native ad.
     */
    abstract View getView();

    /**
     * Receives the outcome of loading a native ad: its info on success, or an error.
     */
    interface WorkerListener {
        void onAdInfoReceived(AdfurikunMovieNativeAdInfo info);
        void onAdError(AdfurikunMovieError error);
    }
}
