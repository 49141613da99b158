/*
 * Hosts the movie ad of the holder that AdSession currently keeps. The activity either locks
 * orientation and fills a black frame, for reward or interstitial ads, or docks its window at the
 * bottom, for any other ad. onCreate fetches the holder and registers the activity in AdSession,
 * then makeViews builds a MovieAdView and prepares it. The view's callback starts playback once it
 * is prepared and finishes the activity when the movie closes. Lifecycle callbacks forward pause
 * and resume only after preparation, resize the frame on configuration and multi-window changes,
 * and release the view and holder on destroy.
 */
package com.veltanex.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;
import com.veltanex.AdSession;
import com.veltanex.SdkConfig;
import com.veltanex.logger.AdLogger;
import com.veltanex.view.AdHolder;
import com.veltanex.view.MovieAdView;

public class SugarAdActivity extends Activity {
    private ViewGroup contentView;
    private AdHolder mHolder;
    private MovieAdView mAdView;
    /**
     * Set in onPrepared and cleared in onMovieClose, so lifecycle pause and resume reach the
     * player only while a prepared movie exists.
     */
    private boolean mIsPrepared = false;
    /**
     * Created once and cached, so the exact instance that was registered can later be removed from
     * the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Last known configuration orientation, handed to the ad view on configuration and
     * multi-window changes.
     */
    private int mOrientation;
    /**
     * The ad's direction, reapplied as the screen orientation when multi-window mode ends.
     */
    private int mDirection;
    /**
     * Receives the content frame's laid-out width and height during the multi-window layout pass.
     */
    private Point contentViewPoint = new Point(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHolder = AdSession.getCurrentHolder();
        // Without a holder or its ad info nothing can play, so the activity logs and finishes, and
        // the return keeps later steps from dereferencing null.
        if (null == mHolder || null == mHolder.getAdInfo()) {
            AdLogger.logInvalidHolder();
            finish();

            return;
        }
        // Cleared again at the start of onDestroy.
        AdSession.setActivity(this);
        mDirection = mHolder.getAdInfo().getDirection();
        if (mHolder.isRewardOrInterstitial()) {
            SdkConfig.applyOrientation(this, mDirection);
        } else {
            // Other ad types get a window docked at the bottom with zero size, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the windows behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(0, 0);
        }
        // Read after the orientation request and later passed to applyOrientation.
        mOrientation = getResources().getConfiguration().orientation;
        makeViews();
    }

    /**
     * 画面の方向が決定してから呼ばれる
     */
    public void makeViews() {
        DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The holder keeps the display width and height. Every frame resize reads them back, e.g.
        // a 1080x1920 display gives a 1080x1920 frame.
        mHolder.setWidth(width);
        mHolder.setHeight(height);
        mAdView = new MovieAdView(this, mHolder);
        mAdView.setSugarAdViewListener(new MovieAdView.Callback() {
            @Override
            public void onPrepared() {
                // Set before playback starts, so onPause and onResume act on the player from this
                // point on.
                mIsPrepared = true;
                if (mHolder.isRewardOrInterstitial()) {
                    mAdView.play();
                } else {
                    // Other ad types stay invisible for 1000 ms on the main looper, then become
                    // visible and start playing.
                    mAdView.setVisibility(View.INVISIBLE);
                    HandlerUtils.postDelayed(new Handler(getMainLooper()), new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have been destroyed meanwhile.
                            if (mAdView == null) return;
                            mAdView.setVisibility(View.VISIBLE);
                            mAdView.play();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onMovieClose() {
                // Cleared before finish, so the onPause that finishing triggers does not call
                // pause on the closed movie.
                mIsPrepared = false;
                finish();
            }
        });
        // Only reward and interstitial ads get a black frame sized to the holder's width and
        // height at bottom gravity, and the layout listener is attached before setContentView so
        // it sees the first pass.
        if (mHolder.isRewardOrInterstitial()) {
            contentView = new FrameLayout(this);
            contentView.setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(),
                    mHolder.getHeight(),
                    Gravity.BOTTOM));
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener());
            contentView.setBackgroundColor(Color.BLACK);
            setContentView(contentView);
            contentView.addView(mAdView);
        }
        // prepare runs after the callback is attached, so onPrepared and onMovieClose reach this
        // activity.
        mAdView.prepare();
    }

    /**
     * The listener acts only in multi-window mode, where it reapplies the holder size to the frame
     * and then removes itself, using the API 16 removal call or the older one below it. Outside
     * multi-window it stays registered and each pass does nothing.
     */
    private OnGlobalLayoutListener getGlobalLayoutListener() {
        if (mGlobalLayoutListener == null) {
            mGlobalLayoutListener = new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (SdkConfig.isInMultiWindow(SugarAdActivity.this) &&
                            null != contentView && null != mHolder) {
                        contentViewPoint.set(contentView.getWidth(), contentView.getHeight());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                mHolder.getWidth(),
                                mHolder.getHeight(),
                                Gravity.BOTTOM);
                        contentView.setLayoutParams(params);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                        } else {
                            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
                        }
                    }
                }
            };
        }
        return mGlobalLayoutListener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The display metrics are read again into the holder, and the frame is resized from them.
        // If the metrics report 1920x1080 after a rotation, for example, the frame becomes
        // 1920x1080.
        if (mHolder != null) {
            DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
            mHolder.setWidth(dm.widthPixels);
            mHolder.setHeight(dm.heightPixels);
            if (mHolder.isRewardOrInterstitial() && null != contentView) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        mHolder.getWidth(),
                        mHolder.getHeight(),
                        Gravity.BOTTOM);
                contentView.setLayoutParams(params);
            }
            mOrientation = newConfig.orientation;
            if (mAdView != null) {
                mAdView.applyOrientation(mOrientation);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Pausing before preparation is skipped, and onResume applies the same guard.
        if (mAdView != null && mIsPrepared) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && mIsPrepared) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The activity is unregistered first, so AdSession no longer returns it while teardown
        // runs.
        AdSession.setActivity(null);
        if (mAdView != null) {
            // isFinishing() tells closeAd whether the activity is ending or is being destroyed for
            // another reason.
            mAdView.closeAd(isFinishing());
            mAdView.onDestroy();
            mAdView = null;
        }
        if (contentView != null) {
            contentView.removeAllViews();
        }
        mHolder = null;
        contentView = null;
        CommonUtils.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed: super is not called, so the default back handling that would close
        // the activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * マルチウィンドウ解除時にレイアウトと画面の向きを戻す
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Only leaving multi-window mode acts here: orientation is locked again and the frame is
        // reset to the holder size without gravity, then the stored orientation is passed to the
        // ad view.
        if (!isInMultiWindowMode) {
            if (mHolder != null && mHolder.isRewardOrInterstitial()) {
                SdkConfig.applyOrientation(this, mDirection);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        mHolder.getWidth(),
                        mHolder.getHeight());
                contentView.setLayoutParams(params);
            }
            if (mAdView != null) {
                mAdView.applyOrientation(mOrientation);
            }
        }
    }
}
