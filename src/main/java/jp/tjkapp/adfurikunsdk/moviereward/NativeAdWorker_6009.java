/*
 * Loads one native video ad through the nend SDK loader and plays it in a media view sized to the
 * video's orientation. initWorker reads the api key, spot id and click action from extras and
 * builds the loader only when both ids are present; preload then requests an ad while none is
 * held. The loader callback keeps the first result that has a video and reports its title and
 * description. onSizeChanged builds the media view that getView returns. The media view listener
 * reports the first start and completion, uses alreadyPlayed to silence repeats, and maps playback
 * errors to PLAYER_ITEM_PLAY_FAILURE; destroy releases the loader and deactivates the ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.util.CommonUtils;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType;

import net.nend.android.NendAdNativeMediaView;
import net.nend.android.NendAdNativeMediaViewListener;
import net.nend.android.NendAdNativeVideo;
import net.nend.android.NendAdNativeVideoLoader;

class NativeAdWorker_6009 extends NativeAdWorker {

    private String apiKey;
    private String spotId;
    private NendAdNativeVideo nativeVideo;
    /**
     * FullScreen unless the click_action extra equals the text of LP's integer value.
     */
    private NendAdNativeVideo.VideoClickOption clickOption;
    /**
     * Null when the api key or the spot id is blank, which turns preload into a no-op.
     */
    private NendAdNativeVideoLoader loader;
    private NendAdNativeVideoLoader.Callback loaderCallback;
    private NendAdNativeMediaView mediaView;
    private NendAdNativeMediaViewListener mediaViewListener;

    @Override
    void initWorker() {
        logger.debug("adfurikun", "MovieNativeAd_6009: nend init");

        if (null == activity) {
            return;
        }

        String clickAction = null;
        apiKey = extras.getString("api_key");
        spotId = extras.getString("adspot_id");
        clickAction = extras.getString("click_action");

        clickOption = NendAdNativeVideo.VideoClickOption.FullScreen;
        if (CommonUtils.isNotEmpty(clickAction)) {
            // The extra is compared as text with LP's int value; any other non-empty text keeps
            // FullScreen.
            if (String.valueOf(NendAdNativeVideo.VideoClickOption.LP.intValue()).equals(clickAction)) {
                clickOption = NendAdNativeVideo.VideoClickOption.LP;
            }
        }

        if (CommonUtils.isBlank(apiKey) || CommonUtils.isBlank(spotId)) {
            logger.debug("adfurikun", "MovieNativeAd_6009 : init is failed. ApiKey : " + apiKey + " SpotId : " + spotId);
        } else {
            // spotId must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            loader = new NendAdNativeVideoLoader(activity, Integer.parseInt(spotId), apiKey, clickOption);
        }
    }

    @Override
    protected void preload() {
        // Only one ad is kept: nothing is requested while an ad is held or when there is no
        // loader.
        if (loader != null && nativeVideo == null) {
            loader.loadAd(getLoaderCallback());
        }
    }

    @Override
    boolean isPrepared() {
        return nativeVideo != null;
    }

    @Override
    protected void onSizeChanged(int w, int h) {
        // A new media view is built on every size change while an ad is held, and it replaces the
        // one that getView returned.
        if (activity != null && nativeVideo != null) {
            mediaView = new NendAdNativeMediaView(activity);

            int[] size = computeSize(w, h, nativeVideo.getVideoOrientation());
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
            mediaView.setMedia(nativeVideo);
            mediaView.setMediaViewListener(getMediaViewListener());
        }
    }

    @Override
    protected void changeAdSize(int width, int height) {
        if (mediaView != null) {
            // Recomputes the size from the stored ad's orientation, in the same way as
            // onSizeChanged.
            int[] size = computeSize(width, height, nativeVideo.getVideoOrientation());
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
        }
    }

    @Override
    View getView() {
        return mediaView;
    }

    private NendAdNativeVideoLoader.Callback getLoaderCallback() {
        if (null == loaderCallback) {
            loaderCallback = new NendAdNativeVideoLoader.Callback() {
                @Override
                public void onSuccess(final NendAdNativeVideo video) {
                    // Results that arrive once an ad is held, or that have no video, are ignored
                    // without reporting anything, so the first video ad is the one kept.
                    if (nativeVideo != null || !video.hasVideo()) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeVideoLoader.Callback.onSuccess");

                    nativeVideo = video;

                    notifyAdInfo(new AdfurikunMovieNativeAdInfo(NativeAdWorker_6009.this, "6009", spotId,
                            nativeVideo.getTitleText(), nativeVideo.getDescriptionText()));
                }

                @Override
                public void onFailure(int errorCode) {
                    // Failures after an ad is held are ignored; otherwise any error code reports
                    // NO_AD.
                    if (nativeVideo != null) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeVideoLoader.Callback.onFailure errorCode: " + errorCode);

                    AdfurikunMovieError error = new AdfurikunMovieError();
                    error.setErrorType(MovieErrorType.NO_AD);
                    notifyAdError(error);
                }
            };
        }
        return loaderCallback;
    }

    private NendAdNativeMediaViewListener getMediaViewListener() {
        if (null == mediaViewListener) {
            mediaViewListener = new NendAdNativeMediaViewListener() {
                @Override
                public void onStartPlay(NendAdNativeMediaView view) {
                    // Start is reported only until the first completion sets alreadyPlayed.
                    if (alreadyPlayed) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onStartPlay");
                    notifyPlayStart();
                }

                @Override
                public void onStopPlay(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onStopPlay");
                }

                @Override
                public void onCompletePlay(NendAdNativeMediaView view) {
                    if (alreadyPlayed) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onCompletePlay");
                    // Finish is reported before alreadyPlayed is set, so later replays report
                    // neither start nor finish.
                    notifyPlayFinish(true);
                    alreadyPlayed = true;
                }

                @Override
                public void onOpenFullScreen(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onOpenFullScreen");
                }

                @Override
                public void onCloseFullScreen(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onCloseFullScreen");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onError errorCode: "
                            + errorCode + ", errorMessage: " + errorMessage);

                    AdfurikunMovieError error = new AdfurikunMovieError();
                    // Every playback error, whatever its code, maps to PLAYER_ITEM_PLAY_FAILURE,
                    // and it is reported each time it occurs, unlike start and completion.
                    error.setErrorType(MovieErrorType.PLAYER_ITEM_PLAY_FAILURE);
                    notifyAdError(error);
                }
            };
        }
        return mediaViewListener;
    }

    @Override
    boolean isEnable() {
        // Availability uses this network's key and the SDK's NendAdVideo class.
        return isSdkAvailable(getAdnetworkKey(), "net.nend.android.NendAdVideo");
    }

    @Override
    String getAdnetworkKey() {
        return "6009";
    }

    private int[] computeSize(int w, int h, int orientation) {
        // Orientation 1 selects the 16:9 helper and any other value the 9:16 helper; the
        // two-element result is used as width, then height.
        if (1 == orientation) {
            return MovieUtils.sizeFor16x9(w, h);
        } else {
            return MovieUtils.sizeFor9x16(w, h);
        }
    }

    @Override
    protected void destroy() {
        super.destroy();

        if (loader != null) {
            // Releasing and clearing the loader makes preload a no-op until initWorker builds a
            // new one; the ad is deactivated and cleared, so isPrepared becomes false.
            loader.releaseLoader();
            loader = null;
        }
        if (nativeVideo != null) {
            nativeVideo.deactivate();
            nativeVideo = null;
        }
        mediaView = null;
    }
}
