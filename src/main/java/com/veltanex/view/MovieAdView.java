/*
 * Plays a video ad and turns the player's callbacks into ad-session state, tracking events and log
 * entries. An ad that is neither reward nor interstitial is shown as a floating window, sized to a
 * 16:9 box and placed by the holder's layout settings. Callers set the Callback, call prepare(),
 * then play(), and may call pause() and resume(). The ad ends through the player's close, a
 * failure, closeAd, skipAd or a forced close from the session. Each of these paths runs finishAd,
 * which removes the window, hands out any reward and calls onMovieClose. viewStatus, isReplay and
 * the play-point list are shared by the player listener and the tracking helpers.
 */
package com.veltanex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad.overlay.AdViewListener;
import com.ad.overlay.VideoAdView.ClickEvent;
import com.ad.overlay.VideoAdView.ErrorType;
import com.ad.util.CommonUtils;
import com.veltanex.AdFileStore;
import com.veltanex.AdSession;
import com.veltanex.AdSession.AdState;
import com.veltanex.AdSession.SessionListener;
import com.veltanex.VeltaNexManager;
import com.veltanex.error.AdError;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.logger.AdLogger;
import com.veltanex.sdk.VeltaNexAdReward;
import com.veltanex.sdk.GlossomBillBoardAdLayout;

import java.util.ArrayList;

public class MovieAdView extends AdMovieContainer {
    /**
     * prepare() calls onPrepared once the movie file is available, and finishAd calls onMovieClose
     * when the ad ends.
     */
    public interface Callback {
        void onPrepared();
        void onMovieClose();
    }
	
	/**
	 * Created once, so the instance registered in the constructor is the same one that onDestroy
	 * removes.
	 */
	private AdSession.SessionListener sessionListener;
	/**
	 * Set only for window-overlay ads, the only case in which the view is ever attached to a
	 * window.
	 */
	private WindowManager windowManager;
    /**
     * shouldNotify compares against this, so an event is tracked only while the status still
     * matches that event.
     */
    private AdState viewStatus = AdState.AD_NONE;
    /**
     * attached stops a second addView or removal, and started makes play() run only once and
     * blocks resume() before play.
     */
    private boolean attached, started;
    private Callback viewListener;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    
    // 広告を最後まで再生したか
	private boolean finished;
	// 広告画面を閉じたか
	private boolean closed;
	
	public MovieAdView(Activity activity, AdHolder holder) {
        super(activity.getApplicationContext());
        this.mActivity = activity;
        this.mHolder = holder;
		started = false;
		finished = false;
		// Registered before the file lookup, so a forced close still reaches this view when the
		// constructor returns early.
		AdSession.addListener(getSessionListener());
        orientation = this.mActivity.getResources().getConfiguration().orientation;
        // The copy lets onChangedPlayTime remove points it has reached without changing the
        // holder's list.
        mPlayedPoints = new ArrayList<>(this.mHolder.getAdInfo().getPlayPoints());
        viewStatus = AdSession.getInstance().getState();
        isReplay = AdSession.getInstance().isReplay();
        try {
        	mMovieFile = getMovieFile();
        } catch (AdError e) {
        	// handleError reports the error and finishes the ad, and the constructor then returns
        	// before the player view is set up.
        	handleError(e);
        	return;
        }
        initMoviePlayerView(getMoviePlayerViewListener());
        // Ads that are neither reward nor interstitial become a full-screen-flagged, non-clickable
        // window overlay.
        if (!this.mHolder.isRewardOrInterstitial()) {
            windowManager = (WindowManager) this.mActivity.getSystemService(Context.WINDOW_SERVICE);
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        	setClickable(false);
        }
    }

    private AdViewListener getMoviePlayerViewListener() {
        if (mMoviePlayerViewListener == null) {
            mMoviePlayerViewListener = new AdViewListener() {
                @Override
                public void onPrepared() {
                	// Seeks to the play time saved in the session, so a recreated view continues
                	// from where playback stopped.
                	if (isMoviePlayerView()) mMoviePlayerView.setStartPlayPosition(AdSession.getInstance().getPlayTime());
                }

                @Override
                public void onStart() {
                    AdLogger.logStart(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    // play() already set viewStatus to AD_START without telling the session, so a
                    // first start is tracked here before the status moves to AD_PLAYBACK.
                    if (shouldNotify(AdState.AD_START, null)) {
                    	dispatchStatus(AdState.AD_START);
                    }
                    setViewStatus(AdState.AD_PLAYBACK);
                    AdSession.notifyState(AdState.AD_START);
                }

                @Override
                public void onPause() {
                    AdLogger.logPause(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    // The status is set before the check, so every pause can be tracked if the
                    // session allows it.
                    setViewStatus(AdState.AD_PAUSE);
                    if (shouldNotify(AdState.AD_PAUSE, null)) {
                    	dispatchStatus(AdState.AD_PAUSE);
                    }
                    AdSession.notifyState(AdState.AD_PAUSE);
                }

                @Override
                public void onResume() {
                    AdLogger.logResume(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    setViewStatus(AdState.AD_RESUME);
                    if (shouldNotify(AdState.AD_RESUME, null)) {
                    	dispatchStatus(AdState.AD_RESUME);
                    }
                    // AD_RESUME lasts just long enough to be tracked, and the session then sees
                    // AD_PLAYBACK again.
                    setViewStatus(AdState.AD_PLAYBACK);
                    AdSession.notifyState(AdState.AD_RESUME);
                }

                @Override
                public void onSkip() {
                    AdLogger.logSkip(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    // Only a skip during the first playthrough marks the holder skipped, and
                    // finishAd then withholds the reward.
                    if (!isReplay) {
                    	mHolder.setSkipped(true);
                    }
                    setViewStatus(AdState.AD_SKIP);
                    if (shouldNotify(AdState.AD_SKIP, null)) {
                    	AdSession.trackEventAt(AdState.AD_SKIP, mMoviePlayerView.getPlayTime());
                    }
                    // After a skip, isReplay turns off further shouldNotify tracking and
                    // play-point reporting.
                    isReplay = true;
                    AdSession.notifyState(AdState.AD_SKIP);
                }

                @Override
                public void onReplay() {
                    AdLogger.logReplay(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    // The status goes back to AD_START, but isReplay makes shouldNotify false, so
                    // a replayed start isn't tracked again.
                    setViewStatus(AdState.AD_START);
                    isReplay = true;
                }

                @Override
                public void onFinish(boolean completed) {
                    AdLogger.logFinish(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                    // The status is set without pushing it to the session, so shouldNotify sees
                    // AD_FINISH before setViewStatus records it.
                    updateStatus(AdState.AD_FINISH, false);
                    if (shouldNotify(AdState.AD_FINISH, null)) {
                    	dispatchStatus(AdState.AD_FINISH);
                    }
                    setViewStatus(AdState.AD_FINISH);
                    AdSession.notifyState(AdState.AD_FINISH);
                    // Lets the back key skip the ad, and gives closeAd the completed value it
                    // stores.
                    finished = true;
                }

                @Override
                public void onClose(boolean completed) {
                	// 以降の closeAd を無効にする
                	closed = true;
                	mHolder.setCompleted(completed);
                    AdSession.notifyState(AdState.AD_CLOSE);
                    finishAd();
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    setViewStatus(AdState.AD_ERROR);
                    handleError(getMoviePlayerFailure(type, message));
                }

                @Override
                public void onClicked(ClickEvent clickEvent) {
                    // Any other click event is ignored.
                    if (ClickEvent.CLICKABLE_EVENT == clickEvent) {
                        setViewStatus(AdState.AD_CLICK);
                        AdLogger.logClick(mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
                        AdSession.trackEventAt(AdState.AD_CLICK, mMoviePlayerView.getPlayTime());
                        AdSession.notifyState(AdState.AD_CLICK);
                    }
                }

                @Override
                public void onSoundChange(boolean soundOn) {
                	AdSession.setMuted(!soundOn);
                }

                @Override
                public void onChangedPlayTime(int duration, int playTime) {
                    // At most one point is consumed per callback, always from the head. With
                    // points at 5 and 10 and playTime jumping to 12, this call tracks 5 and the
                    // next tracks 10. A point with a negative time or a null name is dropped
                    // without being tracked.
                    if (!isReplay && mPlayedPoints.size() > 0 && CommonUtils.isNotEmpty(mHolder.getAdInfo().getPointUrl())
                    		&& AdSession.getInstance().canProceed(AdState.AD_POINT, mPlayedPoints.get(0).getName())
                    		&& mPlayedPoints.get(0).getTime() <= playTime) {
                        if (mPlayedPoints.get(0).getTime() >= 0
                        		&& mPlayedPoints.get(0).getName() != null) {
                        	AdSession.trackPoint(mPlayedPoints.get(0).getName());
                        }
                        mPlayedPoints.remove(0);
                    }
                }
            };
        }
        return mMoviePlayerViewListener;
    }

    private SessionListener getSessionListener() {
        if (sessionListener == null) {
            sessionListener = new SessionListener() {
                @Override
                public void onForceClose() {
                	// skipAd acts only for overlay ads that have started, so a forced close does
                	// nothing otherwise.
                	skipAd();
                }
            };
        }
        return sessionListener;
    }

    /**
     * A missing movie file for this URL and zone ends the ad with FILE_NOT_READY instead of
     * calling onPrepared.
     */
    public void prepare() {
        if (mActivity == null) {
        	return;
        }   
        boolean available = AdFileStore.getInstance().isAvailable(mHolder.getAdInfo().getMovieUrl(), mHolder.getZoneId());
        if (!available) {
        	handleError(new AdError(AdError.FILE_NOT_READY));
        	return;
        }
        if (viewListener != null) {
        	viewListener.onPrepared();
        }
    }

    public void play() {
    	if (started) return;
    	if (AdSession.getInstance().canProceed(AdState.AD_START, null)) {
        	// The impression is logged only when the session still allows a start, but play goes
        	// ahead either way.
        	AdLogger.logImpression(mHolder.getAdInfo().getCampaignId(), mHolder.getZoneId(), mHolder.getAdInfo().getAdId());
        }
    	started = true;
    	// For overlay ads this also adds the window on the first call.
    	applyOrientation(orientation);
    	updateStatus(AdState.AD_START, false);
    	// The player starts only on screen, so it is started after the pending layout pass.
    	post(new Runnable() {
    		@Override
    		public void run() {
    			if (isMoviePlayerView()) mMoviePlayerView.play();
    		}
    	});
    }

    public void pause() {
    	if (isMoviePlayerView()) mMoviePlayerView.pauseIfPlaying();
    }

    public void resume() {
    	// A resume before play() is ignored, so an activity resume can't start the movie early.
    	if (!started) return;
    	if (isMoviePlayerView()) mMoviePlayerView.resume();
    }

    /**
     * Computes size and gravity and writes them back to the holder, so each call starts from the
     * previous result. In portrait the gravity comes from the vertical layout (default bottom),
     * and an overlay's height becomes width × 0.5625, so 1080 gives 607. In landscape the gravity
     * comes from the horizontal layout (default left), and an overlay's width becomes height ×
     * 0.5625.
     */
    public void applyOrientation(int initOrientation) {
    	orientation = initOrientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        int width = mHolder.getWidth(), height = mHolder.getHeight();
        int gravity;
        if (isPortrait) {
            gravity = Gravity.BOTTOM;

            if (mHolder.getVerticalLayout() == GlossomBillBoardAdLayout.AdLayoutVertical.TOP) {
            	gravity = Gravity.TOP;
            } else if (mHolder.getVerticalLayout() == GlossomBillBoardAdLayout.AdLayoutVertical.MIDDLE) {
            	gravity = Gravity.CENTER;
            }

            if (!mHolder.isRewardOrInterstitial()) {
                // 16:9 の比率に合わせる
                height = (int) (width * 0.5625f);
            }
        } else {
            gravity = Gravity.LEFT;

            if (mHolder.getHorizontalLayout() == GlossomBillBoardAdLayout.AdLayoutHorizontal.RIGHT) {
            	gravity = Gravity.RIGHT;
            } else if (mHolder.getHorizontalLayout() == GlossomBillBoardAdLayout.AdLayoutHorizontal.MIDDLE) {
            	gravity = Gravity.CENTER;
            }

            if (!mHolder.isRewardOrInterstitial()) {
                width = (int) (height * 0.5625f);
            }
        }
        
        mHolder.setWidth(width);
        mHolder.setHeight(height);
        mHolder.setGravity(gravity);

        // The view's own layout, then the player size, then the overlay window are updated in that
        // order, all from the same holder values.
        setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), mHolder.getGravity()));
        mMoviePlayerView.resize(mHolder.getWidth(), mHolder.getHeight());
        updateWindowLayout();
    }

    /**
     * The first call adds the view as a window, and later calls only update it.
     * FLAG_NOT_TOUCH_MODAL lets touches outside the view reach the windows behind it.
     */
    private void updateWindowLayout() {
    	if (mHolder == null || mHolder.isRewardOrInterstitial()) return;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(mHolder.getWidth(), mHolder.getHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        lp.gravity = mHolder.getGravity();
        
        if (!this.attached) {
        	this.attached = true;
        	this.windowManager.addView(this, lp);
        } else {
        	this.windowManager.updateViewLayout(this, lp);
        }
    }

    public void handleError(AdError e) {
    	if (mHolder != null) {
	    	// A null error becomes UNKNOWN only when a holder exists.
	    	if (e == null) {
	    		e = new AdError(AdError.UNKNOWN);
	    	}    	
	    	AdLogger.logError(mHolder.getZoneId(), mHolder.getAdInfo().getAdId(), e.getCode(), e.getDetail());
    	}
        // Errors that are only logged leave the ad running. Any other error marks it incomplete,
        // stores the error and ends it.
        if (!isExceptionOnlyLogger(e)) {
        	mHolder.setCompleted(false);
	        if (e != null) mHolder.setError(e);
	        AdSession.notifyState(AdState.AD_ERROR);
	        finishAd();
        }
    }

    /**
     * Runs once, because closed also blocks it after the player's close or skipAd. USER_CLOSE is
     * recorded even when the video finished, but the listener's video-finish call with false is
     * made only if it did not.
     */
    public void closeAd(boolean finishing) {    	
    	if (closed) return;
    	if (mHolder == null) return;
    	// A close with finishing false does nothing.
    	if (finishing) {
    		closed = true;
    		mHolder.setCompleted(finished);
            mHolder.setError(new AdError(AdError.USER_CLOSE));
            VeltaNexAdListener listener = AdSession.getAdListener();
            if (listener != null) {
            	if (!finished) listener.onVeltaNexVideoFinish(mHolder.getZoneId(), false);
            }
            AdSession.notifyState(AdState.AD_CLOSE);
            finishAd();
        }
    }

    private void finishAd() {
        removeFromWindow();
        // A skipped reward ad yields a false reward. Otherwise the reward follows the holder's
        // completed flag.
        if (mHolder != null && mHolder.getAdInfo().isRewardAd()) {
        	VeltaNexAdReward reward;
        	if (mHolder.isSkipped()) {
        		reward = new VeltaNexAdReward(false, mHolder.getZoneId());
        	} else {
        		 reward = new VeltaNexAdReward(mHolder.isCompleted(), mHolder.getZoneId());
        	}
            if (reward != null && VeltaNexManager.getInstance().hasRewardListener()) {
                VeltaNexManager.getInstance().getRewardListener().onVeltaNexAdReward(reward);
            }
        }
        if (viewListener != null) {
            viewListener.onMovieClose();
        }
    }

    public void removeFromWindow() {
    	if (attached) {
    		attached = false;
    		// Removes the view at once rather than at the window manager's next pass.
    		this.windowManager.removeViewImmediate(this);
    	}
    }

    public void skipAd() {
    	if (!mHolder.isRewardOrInterstitial() && started) {
    		// The skip is tracked only when the session allows a finish and the play time is above
    		// zero.
    		if (AdSession.getInstance().canProceed(AdState.AD_FINISH, null)) {
    			if (isMoviePlayerView()) {
	    			int t = mMoviePlayerView.getPlayTime();
	    			if (t > 0) AdSession.trackEventAt(AdState.AD_SKIP, t);
    			}
    		}
    		// Setting closed makes any later closeAd a no-op.
    		closed = true;
    		AdSession.notifyState(AdState.AD_CLOSE);
    		finishAd();
    	}
    }

    @Override
    public void onDestroy() {
    	// The view leaves the window and the session before its references are cleared and the
    	// parent is destroyed.
    	removeFromWindow();
        AdSession.removeListener(getSessionListener());
        windowManager = null;
        viewListener = null;
        super.onDestroy();
    }

    private void dispatchStatus(AdState state) {
        AdSession.trackEvent(state);
    }

    /**
     * True only on the first playthrough, when the status already equals the state and the session
     * allows it. Every caller passes a null point name.
     */
    private boolean shouldNotify(AdState state, String adPointName) {
        if (!isReplay && viewStatus == state) {
            return AdSession.getInstance().canProceed(state, adPointName);
        }
        return false;
    }

    private void setViewStatus(AdState state) {
        updateStatus(state, true);
    }

    /**
     * With updateOwnManager true and a player present, the state is pushed to the session along
     * with the current play time and replay flag.
     */
    private void updateStatus(AdState state, boolean updateOwnManager) {
        viewStatus = state;
        if (updateOwnManager) {
        	if (isMoviePlayerView()) AdSession.getInstance().setPlaybackState(viewStatus, mMoviePlayerView.getPlayTime(), isReplay);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// After the video finishes, back closes an overlay ad, and the key event is still passed
    	// on in every case.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (finished && !mHolder.isRewardOrInterstitial()) {
            	skipAd();
            }
        }
        return super.dispatchKeyEvent(event);
    }

	/**
	 * Must be set before prepare(), or onPrepared is not delivered.
	 */
	public void setSugarAdViewListener(Callback listener) {
		viewListener = listener;
    }
}
