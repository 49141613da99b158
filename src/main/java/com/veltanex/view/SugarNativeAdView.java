/*
 * Plays a feed movie ad in a black child frame whose size comes from the constructor or from
 * layout, with 160x90 dp as the default. Through init, load calls isReady, which checks network,
 * zone, ad type, ad data and movie file. On success it builds the holder, and onLoadFinish reports
 * the ad info and creates the player, otherwise one retry follows 2000 ms later before the error
 * is reported. setupFromNativeAd skips these checks and uses a holder and file supplied by the
 * caller. The player listener logs, sends tracking events and forwards start and finish, and after
 * a skip or replay it stays silent. mHolder, mPlayedPoints, mMovieFile, mMoviePlayerView and
 * isReplay are inherited fields shared by these paths.
 */
package com.veltanex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ad.overlay.AdViewListener;
import com.ad.overlay.VideoAdView.ClickEvent;
import com.ad.overlay.VideoAdView.ErrorType;
import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;
import com.veltanex.AdAvailability;
import com.veltanex.AdEventSender;
import com.veltanex.VeltaNexManager;
import com.veltanex.cache.AdCreative;
import com.veltanex.cache.AdData;
import com.veltanex.cache.AdType;
import com.veltanex.error.AdError;
import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.listener.VeltaNexNativeAdListener;
import com.veltanex.logger.AdLogger;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.GlossomNativeAdInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Feed movie ad embedded in an app layout. It loads a ready ad for a zone and reports load,
 * errors, start and finish through VeltaNexNativeAdListener.
 */
public class SugarNativeAdView extends AdMovieContainer {
    /**
     * Delay in milliseconds before the single retry in load.
     */
    private static final int RELOAD_INTERVAL = 2000;

    /**
     * Defaults in dp, converted to pixels by setLayoutSize when a given size is zero or negative.
     */
    protected static final int DEFAULT_WIDTH = 160;
    protected static final int DEFAULT_HEIGHT = 90;

    private int mWidth;
    private int mHeight;
    private String mAppId;
    private String mZoneId;
    private FrameLayout mContentView;
    private VeltaNexAdAvailabilityListener mAdAvailabilityListener;
    protected VeltaNexNativeAdListener mNativeAdListener;
    /**
     * Reason for the latest failed isReady check, reported after the retry.
     */
    private VeltaNex.VeltaNexError mAdsError;

    /**
     * Keeps a second load from starting while one is pending, and onLoadFinish or onError clear
     * it.
     */
    private boolean isLoad = false;

    /**
     * ソースから初期化
     */
    protected SugarNativeAdView(Context context, int width, int height) {
        super(context);
        initContentView(context);
        // The size is normalized before use: width 0 and height 200, for example, become
        // dpToPx(160) and 200.
        setLayoutSize(width, height);
        setContentViewSize(mWidth, mHeight);
    }

    /**
     * xmlから初期化
     */
    protected SugarNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView(context);
        // An XML-inflated size is unknown until layout, so it is re-read on every global layout
        // pass. The listener removes itself at the first pass after destroy.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mContentView == null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                setLayoutSize(getWidth(), getHeight());
                setContentViewSize(mWidth, mHeight);
            }
        });
    }

    // 動画を乗せるビュー
    private void initContentView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mContentView = new FrameLayout(mActivity);
        mContentView.setBackgroundColor(Color.BLACK);
        addView(mContentView);
    }

    // 動画のサイズを更新
    private void setContentViewSize(int width, int height) {
        // This view's own params are changed in place only once it has them, while the child frame
        // always gets new centered params.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    // 動画の広告表示のサイズ
    protected void setLayoutSize(int width, int height) {
        if (width <= 0) width = (int) CommonUtils.dpToPx(mActivity, DEFAULT_WIDTH);
        if (height <= 0) height = (int) CommonUtils.dpToPx(mActivity, DEFAULT_HEIGHT);
        mWidth = width;
        mHeight = height;
    }

    protected void init(String zoneId) {
        mAppId = VeltaNexManager.getInstance().getAppId();
        mZoneId = zoneId;
        load();
    }

    protected void load() {
        // A call made while a load is pending returns here.
        if (isLoad) return;
        isLoad = true;
        if (isReady()) {
            onLoadFinish();
        } else {
            // There is one retry only: if the second isReady check fails as well, the reason it
            // recorded is reported.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isReady()) {
                        onLoadFinish();
                    } else {
                        onError(mAdsError);
                    }
                }
            }, RELOAD_INTERVAL);
        }
    }

    /**
     * The checks stop at the first failure, and each failure records its reason in mAdsError. On
     * success the method builds a new holder at the current size, copies the play points and
     * resolves the movie file, which onLoadFinish and the player rely on.
     */
    protected boolean isReady() {
        if (!VeltaNexManager.isNetworkAvailable()) {
            // ネットワーク未接続
            AdLogger.logNetworkError(AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.NETWORK_ERROR;
            return false;
        }

        if (!AdAvailability.isZoneReady(mZoneId)) {
            // 再生可能な広告がない
            AdLogger.logNotReady(AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.NO_READY;
            return false;
        }

        if (!AdAvailability.isValidAdType(mZoneId)) {
            // 広告タイプが一致していない
            AdLogger.logInvalidAdType(AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.INVALID_AD_TYPE;
            return false;
        }

        AdData adData = AdAvailability.getAdData(mZoneId, AdType.FEED);
        if(adData == null){
            // 広告が表示できない
            mAdsError = VeltaNex.VeltaNexError.NO_AD;
            return false;
        }

        mHolder = new AdHolder(mZoneId, adData);
        mHolder.setWidth(mWidth);
        mHolder.setHeight(mHeight);
        // A copy, so removing reached points in onChangedPlayTime leaves the ad info's own list
        // untouched.
        mPlayedPoints = new ArrayList<>(mHolder.getAdInfo().getPlayPoints());
        try {
            mMovieFile = getMovieFile();
        } catch (AdError e) {
            // An AdError from getMovieFile is reported as NO_AD.
            mAdsError = VeltaNex.VeltaNexError.NO_AD;
            return false;
        }
        return true;
    }

    /**
     * Unlike the other controls, play reports VIDEO_PLAYER_ERROR when no player view exists.
     */
    protected void play() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.play();
        } else {
            onError(VeltaNex.VeltaNexError.VIDEO_PLAYER_ERROR);
        }
    }

    protected void replay() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.replay();
        }
    }

    protected void pause() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.pauseIfPlaying();
        }
    }

    protected void pauseByOperation() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.pause();
        }
    }

    protected void resume() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.resume();
        }
    }

    /**
     * Playback resumes before the view is shown, and hide pauses it and uses INVISIBLE, which
     * keeps the view's layout space.
     */
    protected void show() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.resume();
        }
        setVisibility(View.VISIBLE);
    }

    protected void hide() {
        if (isMoviePlayerView()) {
            mMoviePlayerView.pauseIfPlaying();
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * 表示している広告のサイズを変更させる
     *
     * @param width  幅
     * @param height 高さ
     */
    protected void changeAdSize(int width, int height) {
        // Non-positive sizes are ignored here rather than defaulted, and nothing changes until a
        // player view exists.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (isMoviePlayerView()) {
            // The layout size, holder, frame and player all receive the same size, in this order.
            setLayoutSize(width, height);
            mHolder.setWidth(mWidth);
            mHolder.setHeight(mHeight);
            setContentViewSize(mWidth, mHeight);
            mMoviePlayerView.updateSize(mWidth, mHeight);
        }
    }

    /**
     * 広告のコールバック設定
     */
    public void setVeltaNexNativeAdListener(VeltaNexNativeAdListener listener) {
        mNativeAdListener = listener;
    }

    /**
     * ネイティブ広告のデータで初期化
     *
     * @param appId     ネイティブ広告のApp UID
     * @param holder    ネイティブ広告の再生に必要な情報
     * @param movieFile 広告動画のキャッシュ
     */
    public void setupFromNativeAd(String appId, AdHolder holder, File movieFile) {
        // The caller supplies the holder and the movie file, so none of the isReady checks run. A
        // holder width of 0 becomes dpToPx(160) and is written back to the holder.
        mAppId = appId;
        mHolder = holder;
        // The zone id is taken from the holder.
        mZoneId = mHolder.getZoneId();
        mPlayedPoints = new ArrayList<>(mHolder.getAdInfo().getPlayPoints());
        mMovieFile = movieFile;
        setLayoutSize(holder.getWidth(), holder.getHeight());
        setContentViewSize(mWidth, mHeight);
        mHolder.setWidth(mWidth);
        mHolder.setHeight(mHeight);
        initMoviePlayerView();
    }

    protected void destroy() {
        // Once mContentView is null, the layout listener from the XML constructor removes itself
        // on its next pass.
        super.onDestroy();
        if (mAdAvailabilityListener != null) {
            VeltaNexManager.getInstance().removeListener(mAdAvailabilityListener);
            mAdAvailabilityListener = null;
        }
        mContentView = null;
    }

    public void initMoviePlayerView() {
        // The shared, lazily built listener is passed to the player.
        initMoviePlayerView(getMoviePlayerViewListener());
    }

    /**
     * 動画の読み込み完了時処理
     */
    private void onLoadFinish() {
        if (mNativeAdListener != null) {
            // The title stays empty when the ad has no creative.
            String title = "";
            AdCreative creative = mHolder.getAdInfo().getCreative();
            if (creative != null) {
                title = creative.getTitle();
            }
            mNativeAdListener.onVeltaNexLoadFinish(new GlossomNativeAdInfo(mAppId, mZoneId, title));
        }
        // isLoad is cleared last, so a load() made from inside onVeltaNexLoadFinish returns early.
        initMoviePlayerView();
        isLoad = false;
    }

    private void onError(VeltaNex.VeltaNexError error) {
        // A null error is not forwarded, but isLoad is still cleared.
        if (mNativeAdListener != null && error != null) {
            mNativeAdListener.onVeltaNexError(error);
        }
        isLoad = false;
    }

    /**
     * 動画の再生状態のコールバック処理
     */
    private AdViewListener getMoviePlayerViewListener() {
        // Built once and reused by every player this view creates.
        if (mMoviePlayerViewListener == null) {
            mMoviePlayerViewListener = new AdViewListener() {

                @Override
                public void onPrepared() {
                }

                @Override
                public void onStart() {
                    // After onSkip or onReplay sets isReplay, start, finish and play-point events
                    // are no longer sent, so the first playback alone is reported.
                    if (isReplay) return;
                    AdLogger.logVideoStart(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    AdEventSender.sendEvent(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_START);
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onVeltaNexVideoStart(mZoneId);
                    }
                }

                @Override
                public void onPause() {
                    AdLogger.logVideoPause(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    AdEventSender.sendEvent(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_PAUSE);
                }

                @Override
                public void onResume() {
                    AdLogger.logVideoResume(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    AdEventSender.sendEvent(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_RESUME);
                }

                @Override
                public void onSkip() {
                    AdLogger.logVideoSkip(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    // The skip event carries the player's current play time.
                    AdEventSender.sendEventWithTime(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_SKIP, mMoviePlayerView.getPlayTime());
                    isReplay = true;
                }

                @Override
                public void onReplay() {
                    AdLogger.logVideoReplay(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    isReplay = true;
                }

                @Override
                public void onFinish(boolean completed) {
                    if (isReplay) return;
                    AdLogger.logVideoFinish(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                    AdEventSender.sendEvent(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_FINISH);
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onVeltaNexVideoFinish(mZoneId);
                    }
                }

                @Override
                public void onClose(boolean completed) {
                    // 未使用
                }

                @Override
                public void onFailure(ErrorType errorType, String description) {
                    // A null failure becomes UNKNOWN for logging, which happens only while a
                    // holder exists. isExceptionOnlyLogger then decides whether the listener hears
                    // of it.
                    AdError error = getMoviePlayerFailure(errorType, description);
                    if (null != mHolder) {
                        if (null == error) {
                            error = new AdError(AdError.UNKNOWN);
                        }
                        AdLogger.logError(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId(),
                                error.getCode(), error.getDetail());
                    }
                    if (!isExceptionOnlyLogger(error)) {
                        onError(VeltaNex.VeltaNexError.VIDEO_PLAYER_ERROR);
                    }
                }

                @Override
                public void onClicked(ClickEvent event) {
                    // Only CLICKABLE_EVENT clicks are logged and sent, each with the current play
                    // time.
                    if (ClickEvent.CLICKABLE_EVENT == event) {
                        AdLogger.logVideoClick(mHolder.getZoneId(), mHolder.getAdInfo().getCampaignId());
                        AdEventSender.sendEventWithTime(mHolder.getAdInfo(), AdEventSender.AdEvent.AD_CLICK, mMoviePlayerView.getPlayTime());
                    }
                }

                @Override
                public void onSoundChange(boolean soundOn) {
                    // unused
                }

                @Override
                public void onChangedPlayTime(int fileDuration, int playTime) {
                    if (isReplay) {
                        return;
                    }
                    // Each callback handles at most the first remaining point. With points at
                    // times 3 and 6 and a play time of 7, one callback sends 3 and the next sends
                    // 6. A point with a negative time or no event is removed without being sent.
                    if (mPlayedPoints.size() > 0 && mPlayedPoints.get(0).getTime() <= playTime) {
                        if (mPlayedPoints.get(0).getTime() >= 0 && mPlayedPoints.get(0).getEvent() != null) {
                            AdEventSender.sendEvent(mHolder.getAdInfo(), mPlayedPoints.get(0).getEvent());
                        }
                        mPlayedPoints.remove(0);
                    }
                }
            };
        }
        return mMoviePlayerViewListener;
    }
}
