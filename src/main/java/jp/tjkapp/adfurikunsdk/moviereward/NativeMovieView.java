/*
 * A black FrameLayout that shows one native video ad at the size held in adSize. It has two paths:
 * a VideoAdView built from the ad's video and click URLs, or the view of the ad's NativeAdWorker.
 * Most control methods try the VideoAdView first and fall back to the worker. One lazily created
 * AdViewListener turns VideoAdView callbacks into impression, finish, click and error calls on the
 * ad info. Impression and finish are withheld once a skip or replay occurs. setAdInfo must come
 * before play, and destroy clears the view so it can take another ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad.overlay.AdConfig;
import com.ad.overlay.VideoAdView;
import com.ad.overlay.AdViewListener;
import com.ad.util.CommonUtils;

import java.util.Map;

class NativeMovieView extends FrameLayout {
    private Context context;
    private String unitId;
    /**
     * resize changes this object in place, so whoever passed it to the constructor sees the new
     * dimensions.
     */
    private AdSize adSize;
    private AdfurikunMovieNativeAdInfo adInfo;
    private NativeAdWorker adPlayer;
    private VideoAdView adView;
    private AdViewListener viewListener;
    /**
     * Set by onSkip or onReplay. Only destroy clears it, so later onStart and onFinish for the
     * same ad go unreported.
     */
    private boolean skipped = false;

    public NativeMovieView(Context context, String unitId, AdSize adSize) {
        super(context);
        this.context = context;
        this.unitId = unitId;
        this.adSize = adSize;

        initView();
    }

    /**
     * Runs from the constructor, before any parent exists, so plain ViewGroup.LayoutParams are
     * applied at first.
     */
    private void initView() {
        updateLayoutParams();
        setBackgroundColor(Color.BLACK);
    }

    public void setAdInfo(AdfurikunMovieNativeAdInfo adInfo) {
        // Tearing down first keeps a previous ad's views, player and skip flag from carrying over;
        // a player that the new ad uses too is kept. adInfo must not be null.
        if (adPlayer == adInfo.getAdCore()) {
            adPlayer = null;
        }
        destroy();
        // Applied again here because the view may have been attached since construction, which
        // allows a centered layout for the parent's type.
        updateLayoutParams();

        this.adInfo = adInfo;
        this.adPlayer = adInfo.getAdCore();

        // A video or click URL selects the VideoAdView path. Otherwise the worker is only told the
        // current size, and its view is added later in play.
        if (adInfo.hasVideoUrl() || adInfo.hasClickUrl()) {
            createAdView();
        } else if (adPlayer != null) {
            adPlayer.onSizeChanged(adSize.getWidth(), adSize.getHeight());
        }
    }

    /**
     * Params go only to the worker. When a VideoAdView exists, the worker's view is never added.
     * Otherwise the worker's view is added once, the first time it has no parent.
     */
    public void play(Map<String, String> params) {
        setParams(params);

        if (hasAdView()) {
            adView.play();
        } else if (hasPlayer()) {
            View playerView = adPlayer.getView();
            if (playerView.getParent() == null) {
                addView(playerView);
            }
            adPlayer.play();
        }
    }

    public void pause() {
        if (hasAdView()) {
            adView.pauseIfPlaying();
        } else if (hasPlayer()) {
            adPlayer.pause();
        }
    }

    public void resume() {
        if (hasAdView()) {
            adView.pause();
        }
    }

    public void start() {
        if (hasAdView()) {
            adView.resume();
        } else if (hasPlayer()) {
            adPlayer.resume();
        }
    }

    /**
     * A width or height of zero or less skips the whole update. The worker gets updateSize
     * whenever it exists, but changeAdSize only when it is the active path. Example: resize(320,
     * 180) with a VideoAdView sets adSize to 320x180, sends the size to any worker, and then to
     * the VideoAdView.
     */
    public void resize(int width, int height) {
        if (width > 0 && height > 0) {
            adSize.setWidth(width);
            adSize.setHeight(height);

            updateLayoutParams();
            if (adPlayer != null) {
                adPlayer.updateSize(width, height);
            }
            if (hasAdView()) {
                adView.updateSize(width, height);
            } else if (hasPlayer()) {
                adPlayer.changeAdSize(width, height);
            }
        }
    }

    /**
     * Has an effect only after setAdInfo has supplied a worker. An earlier call drops the
     * listener, and destroy drops it too, along with the worker.
     */
    public void setVideoListener(AdfurikunNativeAdVideoListener videoListener) {
        if (adPlayer != null) {
            this.adPlayer.setVideoListener(videoListener);
        }
    }

    protected void notifyError(AdfurikunMovieError error) {
        if (adInfo != null) {
            adInfo.notifyError(error);
        }
    }

    /**
     * A missing or invalid video URL still creates the VideoAdView, but it is disabled and has no
     * sound button. An end card is set only for a valid click URL. Width and height are copied
     * once here, and later changes arrive through updateSize.
     */
    private void createAdView() {
        AdConfig config = new AdConfig();
        config.setType(AdConfig.AdType.NATIVE_AD);
        String videoUrl = adInfo.getVideoUrl();
        if (videoUrl == null || !CommonUtils.isValidUrl(videoUrl)) {
            config.setDisabled(true);
        } else {
            config.setMovieUrl(videoUrl);
            config.setSoundButton(true);
        }

        String clickUrl = adInfo.getClickUrl();
        if (clickUrl != null && CommonUtils.isValidUrl(clickUrl)) {
            config.setEndCardUrl(adInfo.getClickUrl());
        }

        config.setWidth(adSize.getWidth());
        config.setHeight(adSize.getHeight());
        adView = new VideoAdView(context, config);
        adView.setAdViewListener(getViewListener());
        addView(adView);
    }

    /**
     * Cached until destroy clears it. The callbacks read adInfo and skipped from this view when
     * they fire, not when the listener is created.
     */
    private AdViewListener getViewListener() {
        if (viewListener == null) {
            viewListener = new AdViewListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onStart() {
                    if (!skipped && adInfo != null) {
                        adInfo.notifyImpression();
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onSkip() {
                    skipped = true;
                }

                @Override
                public void onReplay() {
                    skipped = true;
                }

                @Override
                public void onFinish(boolean finish) {
                    if (!skipped && adInfo != null) {
                        adInfo.notifyPlayFinish(finish);
                    }
                }

                @Override
                public void onClose(boolean stay) {

                }

                @Override
                public void onFailure(VideoAdView.ErrorType errorType, String message) {
                    // Only NETWORK_ERROR maps to NO_NETWORK. Every other error type becomes
                    // PLAYER_ITEM_PLAY_FAILURE. notifyError drops the error if adInfo is null.
                    AdfurikunMovieError error = null;
                    if (VideoAdView.ErrorType.NETWORK_ERROR == errorType) {
                        error = new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_NETWORK);
                    } else {
                        error = new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE);
                    }
                    notifyError(error);
                }

                @Override
                public void onClicked(VideoAdView.ClickEvent event) {
                    // Only end-card and movie-display clicks are reported. Other click events are
                    // ignored.
                    if (VideoAdView.ClickEvent.END_CARD == event || VideoAdView.ClickEvent.MOVIE_DISPLAY == event) {
                        adInfo.notifyClick();
                    }
                }

                @Override
                public void onSoundChange(boolean sound) {

                }

                @Override
                public void onChangedPlayTime(int current, int total) {

                }
            };
        }

        return viewListener;
    }

    private void setParams(Map<String, String> params) {
        if (adPlayer != null) {
            this.adPlayer.setParams(params);
        }
    }

    private boolean hasAdView() {
        return adView != null;
    }

    /**
     * A worker whose getView returns null does not count, so play and start skip it.
     */
    private boolean hasPlayer() {
        return adPlayer != null && adPlayer.getView() != null;
    }

    /**
     * Chooses the LayoutParams class of the parent so that both size and centering take effect.
     * FrameLayout and LinearLayout use Gravity.CENTER, and RelativeLayout uses CENTER_IN_PARENT.
     * Any other parent, or no parent, gets uncentered ViewGroup.LayoutParams. A null adSize leaves
     * the layout unchanged.
     */
    private void updateLayoutParams() {
        if (adSize != null) {
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent instanceof FrameLayout) {
                    setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidth(), adSize.getHeight(), Gravity.CENTER));
                    return;
                } else if (parent instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adSize.getWidth(), adSize.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    setLayoutParams(params);
                    return;
                } else if (parent instanceof LinearLayout) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adSize.getWidth(), adSize.getHeight());
                    params.gravity = Gravity.CENTER;
                    setLayoutParams(params);
                    return;
                }
            }

            setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidth(), adSize.getHeight()));
        }
    }

    private void releaseAdView() {
        if (hasAdView()) {
            adView.release();
            adView = null;
        }
    }

    /**
     * The VideoAdView is released before the children are removed, and the worker is destroyed and
     * dropped. Resetting viewListener and skipped lets the next ad start fresh, so its impressions
     * are reported again.
     */
    public void destroy() {
        releaseAdView();
        removeAllViews();
        if (adPlayer != null) {
            adPlayer.destroy();
            adPlayer = null;
        }
        adInfo = null;
        viewListener = null;
        skipped = false;
    }
}
