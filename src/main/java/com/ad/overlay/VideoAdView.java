/*
 * Builds a layered ad player from an AdConfig and runs its playback. The constructor creates every
 * child at once, in an order that fixes drawing order and sizing. MovieView callbacks then drive
 * the rest: progress ticks reveal overlays once their showAfter time passes, and completion leads
 * through onMovieFinished and finishAd to the end card or to closing. playState, clickableOpen and
 * privacyOpen decide what play, pause and resume may do. For NATIVE_AD a handler loop pauses and
 * resumes the movie as the view leaves and enters the screen; release tears it all down.
 */
package com.ad.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;

public class VideoAdView extends FrameLayout {

    private Context context;
    private AdConfig adConfig;
    private AdViewListener adListener;
    private MovieView movieView;
    private FrameLayout backgroundView;
    private CardView endCardView;
    private CardView clickableCardView;
    private CardView privacyCardView;
    private IconView iconView;
    private SkipButton skipView;
    private ClickableView clickableView;
    private SoundButton soundButton;
    private WindowManager windowManager;

    /**
     * Moves NONE to PLAY in play(), to PLAYBACK once the movie starts, between PAUSE and PLAYBACK
     * through RESUME, and to FINISH, SKIP or CLOSE at the end.
     */
    enum PlayState {
        NONE,
        PLAY, PLAYBACK, PAUSE, RESUME, SKIP, FINISH, CLOSE, ERROR
    }
    public enum ClickEvent {
        MOVIE_DISPLAY,
        CLICKABLE_EVENT,
        CLICKABLE_CARD, CLICKABLE_CARD_LOAD,
        END_CARD, END_CARD_LOAD,
        PRIVACY_EVENT, PRIVACY_CARD, PRIVACY_CARD_LOAD
    }
    public enum ErrorType {
        NETWORK_ERROR,
        MOVIE_PLAYER_ERROR,
        END_CARD_INVALID_URL,
        END_CARD_LOAD_ERROR,
        CLICKABLE_CARD_INVALID_URL,
        CLICKABLE_CARD_LOAD_ERROR,
        PRIVACY_CARD_INVALID_URL,
        PRIVACY_CARD_LOAD_ERROR,
        PLAY_STORE_LOAD_ERROR,
        UNEXPECTED_ERROR
    }

    /**
     * While still NONE, startPlayback only loads the end card and resizes the movie, so a movie
     * that becomes ready before play() does not start.
     */
    private PlayState playState = PlayState.NONE;
    /**
     * Becomes true on the first real start; visibilityChecker uses it to choose between a first
     * startPlayback and a resume.
     */
    private boolean playing = false;
    /**
     * Set by MovieView's onPrepared; resume() and pauseIfPlaying() do nothing until then.
     */
    private boolean prepared = false;
    /**
     * This flag and iconShown latch so each overlay is revealed once per run; replay() clears
     * both.
     */
    private boolean skipShown = false;
    private boolean iconShown = false;
    /**
     * While this or privacyOpen is true, play(), resume() and pauseIfPlaying() return early, so
     * host lifecycle calls cannot restart the movie under an open card.
     */
    private boolean clickableOpen = false;
    private boolean privacyOpen = false;
    /**
     * Latched by showClickableIfReady; onClickableEventClicked ignores taps, including full-screen
     * movie taps, until it is true.
     */
    private boolean clickableReady = false;
    // native-ad playback
    private boolean resumeOnVisible = true;
    /**
     * Created only for NATIVE_AD; scheduleVisibilityCheck and cancelVisibilityCheck check the ad
     * type before using it.
     */
    private Handler handler;
    /**
     * These four sizes are read during setup so that later overlays can be placed beside the icon
     * and skip button; they stay 0 when that view was not built.
     */
    private int skipWidth;
    private int skipHeight;
    private int iconWidth;
    private int iconHeight;

    /**
     * Builds all children right away; the listener is attached later through setAdViewListener.
     */
    public VideoAdView(Context context, AdConfig adConfig) {
        super(context);
        this.context = context;
        this.adConfig = adConfig;
        initLayout();
    }

    /**
     * The order matters: the skip button reads the icon's size and the clickable view reads both
     * sizes, so icon, skip and clickable must be built in this sequence. addView order also sets
     * the stacking, so each later child draws above the earlier ones.
     */
    private void initLayout() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(adConfig.getWidth(), adConfig.getHeight(), Gravity.CENTER);
        setLayoutParams(layoutParams);
        if (isNativeAd()) {
            handler = HandlerUtils.createHandler("example_native_ad_view");
        }

        setupBackground();
        setupMovieView();
        setupEndCard();
        setupIcon();
        setupSkipButton();
        setupClickableCard();
        setupSoundButton();
    }

    /**
     * NATIVE_AD_FLEX keeps the root transparent and adds a half-transparent black layer first, so
     * it sits under every other child; other types get a solid black root.
     */
    private void setupBackground() {
        if (AdConfig.AdType.NATIVE_AD_FLEX == adConfig.getType()) {
            setBackgroundColor(Color.TRANSPARENT);
            backgroundView = new FrameLayout(context);
            backgroundView.setBackgroundColor(Color.BLACK);
            backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            backgroundView.setAlpha(0.5f);
            addView(backgroundView);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Built only for a non-empty end-card url. The close button is hidden for a disabled ad and
     * the replay button for NATIVE_AD.
     */
    private void setupEndCard() {
        if (CommonUtils.isNotEmpty(adConfig.getEndCardUrl())) {
            endCardView = new CardView(context, adConfig, CardWebView.CardType.END_CARD);
            endCardView.setVisibility(INVISIBLE);
            boolean addCloseButton = !adConfig.isDisabled();
            boolean addReplayButton = AdConfig.AdType.NATIVE_AD != adConfig.getType();
            endCardView.setButtonsVisible(addCloseButton, addReplayButton);
            endCardView.setListener(new CardView.Listener() {
                @Override
                public void onClose() {
                    VideoAdView.this.close();
                }

                @Override
                public void onReplay() {
                    replay();
                }

                @Override
                public void onClicked(String url) {
                    // END_CARD_LOAD is reported only when a url came with the click and the card
                    // has finished loading; otherwise the click is END_CARD.
                    if (url != null && endCardView.isLoaded()) {
                        notifyClicked(ClickEvent.END_CARD_LOAD);
                    } else {
                        notifyClicked(ClickEvent.END_CARD);
                    }
                }

                @Override
                public void onLoadError(String url, boolean handled) {
                    // Errors the card already handled are dropped. Otherwise an available network
                    // reports END_CARD_LOAD_ERROR, and no network reports END_CARD_INVALID_URL.
                    if (adListener == null || handled == true) {
                        return;
                    }
                    if (CommonUtils.isNetworkAvailable(context)) {
                        adListener.onFailure(ErrorType.END_CARD_LOAD_ERROR, url);
                    } else {
                        adListener.onFailure(ErrorType.END_CARD_INVALID_URL, url);
                    }
                }

            });
            addView(endCardView);
        }
    }

    private void setupIcon() {
        IconConfig config = adConfig.getIconConfig();
        // The icon needs a config, a non-empty privacy url and a bitmap; otherwise no icon and no
        // privacy card are built.
        if (config == null || CommonUtils.isNotEmpty(config.getPrivacyUrl()) == false || config.getBitmap() == null) {
            return;
        }

        // The privacy card is not added as a child here; showPrivacyCard adds it to the window the
        // first time it opens.
        setupPrivacyCard();

        iconView = new IconView(context, adConfig);
        iconView.setOnClickListener(new DoubleTapListener() {
            @Override
            public void onSingleClick(View view) {
                showPrivacyCard();
            }
        });
        iconView.setVisibility(INVISIBLE);
        addView(iconView);
        // With showAfter 0 the icon appears at once; with 3000 it waits for a progress tick whose
        // playTime is at least 3000.
        showIconIfReady(0);
    }

    private void setupPrivacyCard() {
        privacyCardView = new CardView(context, adConfig, CardWebView.CardType.PRIVACY_CARD);
        privacyCardView.setButtonsVisible(false, true);
        privacyCardView.setListener(new CardView.Listener() {
            @Override
            public void onClose() {
                hidePrivacyCard();
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onClicked(String url) {
                if (url != null && privacyCardView.isLoaded()) {
                    notifyClicked(ClickEvent.PRIVACY_CARD_LOAD);
                } else {
                    notifyClicked(ClickEvent.PRIVACY_CARD);
                }
            }

            @Override
            public void onLoadError(String url, boolean handled) {
                if (adListener == null || handled == true) {
                    return;
                }
                if (CommonUtils.isNetworkAvailable(context)) {
                    adListener.onFailure(ErrorType.PRIVACY_CARD_LOAD_ERROR, url);
                } else {
                    adListener.onFailure(ErrorType.PRIVACY_CARD_INVALID_URL, url);
                }
            }
        });
        privacyCardView.setVisibility( GONE );
    }

    /**
     * The icon must already exist so its size can offset the button; without it both sizes stay 0.
     */
    private void setupSkipButton() {
        if (adConfig.isDisabled()) {
            return;
        }
        if (iconView != null) {
            iconWidth = iconView.getIconWidth();
            iconHeight = iconView.getIconHeight();
        }
        VideoConfig config = adConfig.getVideoConfig();
        if (config != null && config.isValid()) {
            skipView = new SkipButton(context, adConfig, iconWidth, iconHeight);
            skipView.setOnClickListener(new DoubleTapListener() {
                @Override
                public void onSingleClick(View view) {
                    onSkipClicked();
                }
            });
            skipView.setVisibility(INVISIBLE);
            addView(skipView);
        }
        // Runs even without a skip view so that skipShown latches as usual.
        showSkipIfReady(0);
    }

    /**
     * Nothing is built for a disabled ad or for a url that fails the validity checks.
     */
    private void setupClickableCard() {
        if (adConfig.isDisabled()) {
            return;
        }
        ClickableConfig config = adConfig.getClickableConfig();
        if (config == null
                || config.isValid() == false
                || CommonUtils.isNotEmpty(config.getUrl()) == false
                || UrlUtils.isValidUrl(config.getUrl()) == false ) {
            return;
        }
        String url = config.getUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            clickableCardView = new CardView(context, adConfig, CardWebView.CardType.CLICKABLE_CARD);
            clickableCardView.setVisibility(INVISIBLE);
            clickableCardView.setButtonsVisible(false, true);
            clickableCardView.setListener(new CardView.Listener() {
                @Override
                public void onClose() {
                    closeClickableCard();
                }

                @Override
                public void onReplay() {
                }

                @Override
                public void onClicked(String url) {
                    if (url != null && clickableCardView.isLoaded()) {
                        notifyClicked(ClickEvent.CLICKABLE_CARD_LOAD);
                    } else {
                        notifyClicked(ClickEvent.CLICKABLE_CARD);
                    }
                }

                @Override
                public void onLoadError(String url, boolean handled) {
                    if (adListener == null || handled == true) {
                        return;
                    }
                    if (CommonUtils.isNetworkAvailable(context)) {
                        adListener.onFailure(ErrorType.CLICKABLE_CARD_LOAD_ERROR, url);
                    } else {
                        adListener.onFailure(ErrorType.CLICKABLE_CARD_INVALID_URL, url);
                    }
                }
            });
            addView(clickableCardView);
        }
        // FULL_SCREEN builds no separate tap view, because movie taps call onClickableEventClicked
        // instead.
        if (ClickableConfig.ClickablePosition.FULL_SCREEN != config.getPosition()) {
            if (skipView != null) {
                skipWidth = skipView.getButtonWidth();
                skipHeight = skipView.getButtonHeight();
            }
            clickableView = new ClickableView(context, adConfig, iconWidth, iconHeight, skipWidth, skipHeight);
            clickableView.setOnClickListener(new DoubleTapListener() {
                @Override
                public void onSingleClick(View view) {
                    onClickableEventClicked();
                }
            });
            clickableView.setVisibility(INVISIBLE);
            addView(clickableView);
        }
        showClickableIfReady(0);
    }

    private void setupSoundButton() {
        if (adConfig.isDisabled()) {
            return;
        }
        if (adConfig.hasSoundButton()) {
            soundButton = new SoundButton(context);
            // Each target gets the negation of the current state before the button flips. For
            // example, with sound on: movie sound off, onSoundChange(false), then the button shows
            // off.
            soundButton.setOnClickListener(new DoubleTapListener() {
                @Override
                public void onSingleClick(View view) {
                    if (movieView != null) {
                        movieView.setSoundEnabled(!soundButton.isSoundOn());
                    }
                    if (adListener != null) {
                        adListener.onSoundChange(!soundButton.isSoundOn());
                    }
                    soundButton.setSoundOn(!soundButton.isSoundOn());
                }
            });
            addView(soundButton);
        }
    }

    private void setupMovieView() {
        if (adConfig.isDisabled()) {
            return;
        }
        movieView = new MovieView(context, adConfig);
        movieView.setListener(new MovieView.Listener() {
            @Override
            public void onPrepared() {
                if (adListener != null) {
                    adListener.onPrepared();
                }
                prepared = true;
            }

            @Override
            public void onReadyToPlay() {
                // An off-screen native ad waits for visibilityChecker to start it.
                if (isNativeAd() && resumeOnVisible == false) {
                    return;
                }
                startPlayback();
            }

            @Override
            public void onCompletion() {
                // A second completion after FINISH is ignored.
                if (PlayState.FINISH == playState) {
                    return;
                }
                // If an end card exists but has not loaded, the ad fails with NETWORK_ERROR
                // instead of finishing; with no end card it finishes at once.
                if (endCardView == null || endCardView.isLoaded() == true) {
                    onMovieFinished();
                } else {
                    notifyFailure(ErrorType.NETWORK_ERROR, null);
                }
            }

            @Override
            public void onError() {
                notifyFailure(ErrorType.MOVIE_PLAYER_ERROR, null);
            }

            @Override
            public void onProgress(final int duration, final int playTime) {
                // Every tick rechecks the three overlay gates; each is a no-op once latched.
                showSkipIfReady(playTime);
                showIconIfReady(playTime);
                showClickableIfReady(playTime);

                if (adListener != null) {
                    adListener.onChangedPlayTime(duration, playTime);
                }
            }

            @Override
            public void onDurationChanged(int duration) {

            }
        });
        movieView.setOnClickListener(new DoubleTapListener() {
            @Override
            public void onSingleClick(View view) {
                // Taps count only while the movie is playing; they report MOVIE_DISPLAY and, for a
                // full-screen clickable config, also run the clickable action.
                if (movieView.isPlaying()) {
                    notifyClicked(ClickEvent.MOVIE_DISPLAY);
                    if (adConfig.getClickableConfig() != null && adConfig.getClickableConfig().isFullScreen()) {
                        onClickableEventClicked();
                    }
                }
            }
        });
        addView(movieView);
    }

    /**
     * An open card blocks play. After FINISH it reloads the end card and shows the movie view
     * without starting it. From PAUSE it clears the user pause and resumes. A disabled ad with an
     * end card jumps to FINISH and fires onStart then onFinish(false); without an end card it does
     * nothing. Otherwise it enters PLAY and starts playback.
     */
    public void play() {
        if (clickableOpen || privacyOpen) {
            return;
        }
        if (PlayState.FINISH == playState) {
            if (endCardView != null) {
                endCardView.load();
            }
            // A disabled ad has no movie view.
            if (movieView != null) {
                movieView.setVisibility(VISIBLE);
            }
        } else if (PlayState.PAUSE == playState) {
            if (movieView != null) {
                movieView.setUserPaused(false);
            }
            resume();
            return;
        } else if (adConfig.isDisabled()) {
            if (endCardView != null) {
                setViewStatus(PlayState.FINISH);
                endCardView.load();
                showEndCard();
                if (adListener != null) {
                    adListener.onStart();
                    adListener.onFinish(false);
                }
            }
            return;
        } else {
            setViewStatus(PlayState.PLAY);
            startPlayback();
        }
    }

    /**
     * Does nothing without a movie. It resets the skip, icon and clickable latches and hides those
     * views, so progress ticks reveal them again at their showAfter times. The listener hears
     * onReplay before the movie restarts.
     */
    public void replay() {
        if (movieView != null) {
            setViewStatus(PlayState.PLAY);
            if (skipView != null) {
                skipShown = false;
                skipView.setVisibility(INVISIBLE);
            }
            if (iconView != null) {
                iconShown = false;
                iconView.setVisibility(INVISIBLE);
            }
            if (adListener != null) {
                adListener.onReplay();
            }
            movieView.replay();
            if (clickableView != null) {
                clickableView.setVisibility(INVISIBLE);
            }
            clickableReady = false;
        }
    }

    /**
     * Also refused while a native ad is off screen, since visibilityChecker owns resuming then.
     * The end card is resumed only after FINISH, and the movie only once prepared and in PAUSE.
     */
    public void resume() {
        if (clickableOpen
                || privacyOpen
                || (isNativeAd() && resumeOnVisible == false)) {
            return;
        }
        if (endCardView != null
                && PlayState.FINISH == playState) {
            endCardView.resume();
        }
        if (prepared) {
            resumeInternal(true);
        }
    }

    public void pause() {
        // movieView is non-null here, because pauseIfPlaying returns true only from
        // movieView.pause(); the user-pause mark is cleared again by play() from PAUSE.
        if (pauseIfPlaying()) {
            movieView.setUserPaused(true);
        }
    }

    /**
     * Returns false when a card is open, before preparation, or outside PLAYBACK.
     */
    public boolean pauseIfPlaying() {
        if (clickableOpen
                || privacyOpen) {
            return false;
        }
        if (endCardView != null
                && PlayState.FINISH == playState) {
            endCardView.pause();
        }
        if (prepared) {
            return pauseInternal(true);
        }
        return false;
    }

    /**
     * Applies a new size once layout params are set; non-positive sizes are ignored.
     *
     * @param width
     * @param height
     */
    public void updateSize(int width, int height) {
        // Before layout params exist, nothing changes; updateSize(0, 300) is also ignored.
        if (getLayoutParams() == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        // The config is written first; the children's resizeLayout calls take no size and were
        // built with this same config.
        adConfig.setWidth(width);
        adConfig.setHeight(height);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(adConfig.getWidth(), adConfig.getHeight(), Gravity.CENTER);
        setLayoutParams(params);
        if (backgroundView != null) {
            backgroundView.setLayoutParams(params);
        }
        if (endCardView != null) {
            endCardView.resizeLayout();
        }
        if (clickableCardView != null) {
            clickableCardView.resizeLayout();
        }
        if (clickableView != null) {
            clickableView.updateWidth(width);
        }
        if (movieView != null) {
            movieView.resizeLayout();
        }
    }

    /**
     * Applies a new size unconditionally.
     *
     * @param width
     * @param height
     */
    public void resize(int width, int height) {
        // Writes any value through without checks; for example, resize(-1, -1) yields MATCH_PARENT
        // params, since -1 is that constant.
        adConfig.setWidth(width);
        adConfig.setHeight(height);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(adConfig.getWidth(), adConfig.getHeight(), Gravity.CENTER);
        setLayoutParams(params);
        if (backgroundView != null) {
            backgroundView.setLayoutParams(params);
        }
        if (endCardView != null) {
            endCardView.resizeLayout();
        }
        if (clickableCardView != null) {
            clickableCardView.resizeLayout();
        }
        if (clickableView != null) {
            clickableView.updateWidth(width);
        }
        if (movieView != null) {
            movieView.resizeLayout();
        }
    }

    /**
     * Every callback site checks for null, so running without a listener is allowed.
     */
    public void setAdViewListener(AdViewListener l) {
        adListener = l;
    }

    public int getPlayTime() {
        // Returns 0 for a disabled ad or after release.
        return movieView != null ? movieView.getCurrentPosition() : 0;
    }

    public void setStartPlayPosition(int position) {
        if (movieView != null) {
            movieView.setStartPosition(position);
        }
    }

    private void startPlayback() {
        // After FINISH, a movie that is not prepared is not restarted.
        if (prepared == false && PlayState.FINISH == playState) {
            return;
        }
        // The end card is hidden and reloaded on each start, so it is ready when the movie ends.
        if (endCardView != null) {
            endCardView.setVisibility(INVISIBLE);
            endCardView.load();
        }
        if (movieView != null) {
            movieView.resizeLayout();
        }
        // In NONE neither branch runs, which leaves the start to play().
        if (PlayState.PAUSE == playState) {
            resume();
        } else if (PlayState.NONE != playState) {
            // If the view is off screen this returns before starting, with the state and playing
            // unchanged. For a native ad the scheduled check starts it later; other types wait for
            // the next startPlayback call.
            scheduleVisibilityCheck();
            if (isVisibleOnScreen() == false) {
                return;
            }
            // onStart fires only for a start from PLAY, which covers both the first run and
            // replay.
            if (PlayState.PLAY == playState) {
                if (adListener != null) {
                    adListener.onStart();
                }
            }
            movieView.start();
            setViewStatus(PlayState.PLAYBACK);
            playing = true;
        }
    }

    /**
     * The visibilityChecker passes false. Cancelling from inside its own loop could drop the repost
     * it has just made.
     */
    private boolean pauseInternal(boolean bCheckSchedule) {
        // Acts only from PLAYBACK. The state and listener are updated before the movie pauses, and
        // the result is whatever movieView.pause() returns.
        if (PlayState.PLAYBACK != playState) {
            return false;
        }
        setViewStatus(PlayState.PAUSE);
        if (adListener != null) {
            adListener.onPause();
        }
        if (bCheckSchedule) {
            cancelVisibilityCheck();
        }
        if (movieView != null) {
            return movieView.pause();
        }
        return false;
    }

    private void resumeInternal(boolean bCheckSchedule) {
        // Acts only from PAUSE and never on a completed movie. Without a movie view the state
        // stays at RESUME; otherwise it returns to PLAYBACK.
        if (PlayState.PAUSE != playState
                || (movieView != null && movieView.isCompleted())) {
            return;
        }
        setViewStatus(PlayState.RESUME);
        if (adListener != null) {
            adListener.onResume();
        }
        if (movieView != null) {
            movieView.resume();
            setViewStatus(PlayState.PLAYBACK);
        }
        if (bCheckSchedule) {
            scheduleVisibilityCheck();
        }
    }

    private void onSkipClicked() {
        movieView.pause();
        if (adListener != null) {
            adListener.onSkip();
        }
        // SKIP is set before finishing, so a later close reports onClose(false).
        setViewStatus(PlayState.SKIP);
        // A skippable ad with network goes on to the end card or the external end-card url;
        // otherwise the ad closes.
        if (adConfig.getVideoConfig().isSkippable()
                && CommonUtils.isNetworkAvailable(context)) {
            finishAd();
        } else {
            close();
        }
    }

    private void onMovieFinished() {
        // Only a completion during PLAYBACK finishes the ad, so one arriving while paused or after
        // a skip is dropped.
        if (PlayState.PLAYBACK != playState) {
            return;
        }
        cancelVisibilityCheck();
        setViewStatus(PlayState.FINISH);
        if (adListener != null) {
            adListener.onFinish(true);
        }
        finishAd();
    }

    /**
     * Reports complete as true only after FINISH, so closing from the end card after playback
     * gives true and closing after a skip gives false. The view then removes itself from its
     * parent, so it must be attached when this runs.
     */
    private void close() {
        if (adListener != null) {
            adListener.onClose(PlayState.FINISH == playState);
        }
        setViewStatus(PlayState.CLOSE);
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Also stops the native visibility loop, so a failed ad is not auto-resumed.
     */
    private void notifyFailure(ErrorType type, String message) {
        if (adListener != null) {
            adListener.onFailure(type, message);
        }
        cancelVisibilityCheck();
    }

    // when player progress
    private void showSkipIfReady(int playTime) {
        VideoConfig config = adConfig.getVideoConfig();
        // With showAfter 5000, a tick at 4000 returns here and one at 5000 shows the button; the
        // latch is set even when no skip view exists.
        if ( skipShown
                || config == null
                || config.isValid() == false
                || config.getShowAfter() > playTime ) {
            return;
        }
        if (skipView != null) {
            skipView.setVisibility(VISIBLE);
        }
        skipShown = true;
    }

    /**
     * Callers must ensure endCardView is non-null. bringToFront lifts the card above every overlay
     * added after it.
     */
    private void showEndCard() {
        if (movieView != null) {
            movieView.setVisibility(INVISIBLE);
        }
        endCardView.setVisibility(VISIBLE);
        endCardView.bringToFront();
        endCardView.resume();
    }

    // after the movie ends or is skipped
    private void finishAd() {
        // With no card view but a non-empty url, the ad closes first and then opens the url
        // outside the app.
        if (endCardView != null) {
            showEndCard();
        } else if (adConfig != null) {
            String endCardUrl = adConfig.getEndCardUrl();
            if (CommonUtils.isNotEmpty(endCardUrl)) {
                close();
                openUrl(CardWebView.CardType.END_CARD, UrlUtils.formatUrl(endCardUrl, true));
                return;
            }
            close();
        } else {
            close();
        }
    }

    // show clickable-view
    private void showClickableIfReady(int playTime) {
        ClickableConfig config = adConfig.getClickableConfig();
        // Same gate as the skip button, but here the latch also enables taps through
        // clickableReady.
        if ( clickableReady
                || config == null
                || config.isValid() == false
                || config.getShowAfter() > playTime ) {
            return;
        }
        if (clickableView != null) {
            clickableView.setVisibility(VISIBLE);
        }
        clickableReady = true;
    }

    // show clickable-card
    private void openClickableCard() {
        // The flag blocks host lifecycle calls while the card is up. pauseInternal(true) also
        // cancels the native loop, so the movie is not resumed under the card.
        if (clickableOpen) {
            return;
        }
        clickableOpen = true;
        pauseInternal(true);
        movieView.setVisibility(INVISIBLE);
        clickableCardView.setVisibility(VISIBLE);
        clickableCardView.bringToFront();
        clickableCardView.resume();
        clickableCardView.load();
    }

    // when close clickable-card
    private void closeClickableCard() {
        // The flag is cleared before resuming so that later resume() calls work again; the movie
        // resumes only if the card had paused it.
        clickableOpen = false;
        resumeInternal(true);
        movieView.setVisibility(VISIBLE);
        clickableCardView.setVisibility(INVISIBLE);
        clickableCardView.pause();
    }

    // clickable-(view or movie-area) clicked
    private void handleClickableAction() {
        // A clickable card exists only for http and https urls; any other scheme opens outside the
        // app, and openUrl reports failures.
        if (clickableCardView != null) {
            openClickableCard();
        } else {
            ClickableConfig config = adConfig.getClickableConfig();
            openUrl(CardWebView.CardType.CLICKABLE_CARD, UrlUtils.formatUrl(config.getUrl(), true));
        }
    }

    // show icon-view
    private void showIconIfReady(int playTime) {
        IconConfig config = adConfig.getIconConfig();
        // Unlike the other gates there is no validity check, so a negative showAfter shows the
        // icon at setup.
        if ( iconShown
                || config == null
                || config.getShowAfter() > playTime ) {
            return;
        }
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
        }
        iconShown = true;
    }

    private void showPrivacyCard() {
        if (privacyOpen) {
            return;
        }
        privacyOpen = true;
        pauseInternal(true);
        privacyCardView.resume();
        privacyCardView.load();

        // A null windowManager also marks that the card has never been added, so it is added to
        // the window once and only made visible on later opens. FLAG_NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    0,
                    0,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.addView(privacyCardView, params);
        }
        privacyCardView.setVisibility(VISIBLE);

        UrlUtils.prepareCard(privacyCardView);
    }

    private void hidePrivacyCard() {
        // The card stays attached to the window, just GONE; the movie resumes only if showing the
        // card paused it.
        privacyOpen = false;
        resumeInternal(true);
        privacyCardView.pause();
        privacyCardView.setVisibility( GONE );
    }


    private void notifyClicked(ClickEvent event) {
        if (adListener != null) {
            adListener.onClicked(event);
        }
    }

    // opens the url externally; a failure is reported by url scheme and card type
    private synchronized void openUrl(CardWebView.CardType type, String address) {
        try {
            UrlUtils.openUrl(context, address);
        } catch (Exception e) {
            if (CommonUtils.isNotEmpty(address) && address.startsWith("market://")) {
                notifyFailure(ErrorType.PLAY_STORE_LOAD_ERROR, address);
            } else if (CardWebView.CardType.END_CARD == type) {
                notifyFailure(ErrorType.END_CARD_LOAD_ERROR, address);
            } else {
                notifyFailure(ErrorType.CLICKABLE_CARD_LOAD_ERROR, address);
            }
        }
    }

    /**
     * The only place that writes playState.
     */
    private void setViewStatus(PlayState state) {
        playState = state;
    }

    /**
     * NATIVE_AD_FLEX does not count, so it gets no visibility loop and no resumeOnVisible gating.
     */
    private boolean isNativeAd() {
        if (AdConfig.AdType.NATIVE_AD == adConfig.getType()) {
            return true;
        }
        return false;
    }

    private void scheduleVisibilityCheck() {
        // Cancelling first keeps at most one check pending, however often this is called; the loop
        // then runs about once per second.
        if (isNativeAd()) {
            cancelVisibilityCheck();
            HandlerUtils.postDelayed(handler, visibilityChecker, 1000L);
        }
    }

    private void cancelVisibilityCheck() {
        if (isNativeAd()) {
            HandlerUtils.removeCallbacks(handler, visibilityChecker);
        }
    }

    private void onClickableEventClicked() {
        if (clickableReady == false) {
            return;
        }
        // CLICKABLE_EVENT is reported before the card opens or the url is launched.
        notifyClicked(ClickEvent.CLICKABLE_EVENT);
        handleClickableAction();
    }

    // pauses or resumes native-ad playback as the view leaves or enters the screen
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            // Returning here ends the loop without a repost; a later scheduleVisibilityCheck
            // restarts it.
            if (context instanceof Activity == false || getParent() == null || movieView == null) {
                return;
            }
            Activity activity = (Activity) context;
            if (isVisibleOnScreen()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // release() may have run on the UI thread since this was posted.
                        if (movieView == null || movieView.isPlaying() || movieView.isCompleted()) {
                            return;
                        }
                        if (playing == false) {
                            startPlayback();
                        } else {
                            // resumeInternal(false) leaves the loop's own repost in place.
                            resumeInternal(false);
                        }
                        // Set even if playback did not start, so that resume() and onReadyToPlay
                        // are allowed again once the view is visible.
                        resumeOnVisible = true;
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a movie that is playing and not completed gets paused and blocked
                        // from resuming.
                        if (movieView != null && movieView.isPlaying() && movieView.isCompleted() == false) {
                            pauseInternal(false);
                            resumeOnVisible = false;
                        }
                    }
                });
            }
            // Reposts after either branch, while the UI-thread work may still be queued.
            HandlerUtils.postDelayed(handler, visibilityChecker, 1000L);
        }
    };

    // verify on screen
    private boolean isVisibleOnScreen() {
        return UrlUtils.isViewVisible(this, 50);
    }

    public void release() {
        // Cancelling first keeps a pending check from touching views that are being released.
        cancelVisibilityCheck();
        if (movieView != null) {
            movieView.release();
            movieView = null;
        }
        if (endCardView != null) {
            endCardView.release();
            endCardView = null;
        }
        if (clickableCardView != null) {
            clickableCardView.release();
            clickableCardView = null;
        }
        if (privacyCardView != null) {
            // windowManager is set only after the privacy card was added to the window, so it is
            // removed only in that case.
            if (windowManager != null) {
                windowManager.removeViewImmediate(privacyCardView);
            }
            hidePrivacyCard();
            privacyCardView.release();
            privacyCardView = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (skipView != null) {
            skipView.release();
            skipView = null;
        }
        if (clickableView != null) {
            clickableView.release();
            clickableView = null;
        }
        if (soundButton != null) {
            soundButton.release();
            soundButton = null;
        }
        removeAllViews();
        // After this point adConfig, playState and the listener are null for any later call.
        handler = null;
        playState = null;
        adListener = null;
        adConfig = null;
        context = null;

        CommonUtils.release();
    }

}
