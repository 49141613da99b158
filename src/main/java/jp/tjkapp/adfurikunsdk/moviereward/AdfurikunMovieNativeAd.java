/*
 * Drives one native video ad view for an app ID. The constructor initializes the SDK, registers
 * the ID as NATIVE_AD, takes the native worker for the ID as loader and builds the NativeMovieView
 * before any load. load() asks the loader for an AdfurikunMovieNativeAdInfo at once and once more
 * after 2000 ms, reporting success or NO_AD through the load listener; play() then hands that info
 * and the video listener to the view. All but the two listener setters are synchronized on the
 * instance, and calls made after remove() find a null view and loader and skip their work.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;

import com.ad.util.HandlerUtils;

import java.util.Map;

/**
 * ネイティブ動画広告ドライバ
 */
@SuppressWarnings("unused")
public class AdfurikunMovieNativeAd {

    /**
     * Keeps load() from starting overlapping requests; cleared when info arrives, when the delayed
     * retry also fails, or by remove().
     */
    private boolean loading = false;

    private String appId;
    private NativeMovieView adView;
    private AdSize adSize;
    private AdfurikunNativeAdLoadListener loadListener;
    private AdfurikunNativeAdVideoListener videoListener;
    private AdfurikunMovieNativeAdInfo adInfo;
    private NativeAdLoader loader;

    /**
     * コンストラクタ
     * @param activity Activity
     * @param appId アプリケーションID
     * @param width dip単位の幅
     * @param height dip単位の高さ
     */
    public AdfurikunMovieNativeAd(Activity activity, String appId, int width, int height) {
        AdfurikunSdk.initialize(activity);
        AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.NATIVE_AD);
        this.appId = appId;
        // Converts the dip width and height through MovieUtils; the same AdSize goes to both the
        // loader and the view.
        adSize = MovieUtils.createAdSize(activity, width, height);

        //nativeAdWorkerを初期化
        loader = AdfurikunSdk.getNativeWorker(appId);
        // 広告サイズを設定
        loader.setAdSize(adSize);
        // ViewはLoading前に作成しておきます
        adView = new NativeMovieView(activity, this.appId, adSize);
    }

    /**
     * ロードを開始します。
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized void load() {
        // A second call while a load is pending returns without scheduling another retry.
        if (loading) {
            return;
        }
        loading = true;

        // 広告ロード
        if (!loadAdInfo()) {
            // Single retry after 2000 ms; if the loader still has no info, loading is reset so
            // load() can be called again, and NO_AD is reported.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // リクエスト失敗orロード終了してないとき
                    if (!loadAdInfo()) {
                        loading = false;
                        notifyLoadError(AdfurikunMovieError.MovieErrorType.NO_AD);
                    }

                }
            }, 2000L);
        }
    }

    /**
     * 再生を開始します。
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized void play() {
        // Binding clears adInfo, so isPrepared() turns false after this call and a second play()
        // without a new load binds nothing new.
        bindAdInfo();
        play(null);
    }

    /**
     * 再生を開始します。
     */
    public synchronized void play(Map<String, String> tagMap) {
        // Unlike play(), this overload does not bind adInfo first, so loaded info reaches the view
        // only through the no-argument play().
        if (hasAdView()) {
            adView.play(tagMap);
        }
    }

    /**
     * 再生可能かどうかを判断します。
     */
    public synchronized boolean isPrepared() {
        // True from a successful loadAdInfo until play() binds and clears the info or remove()
        // runs.
        return (adInfo != null);
    }

    /**
     * 再開します。
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized void resume() {
        // Forwards to the loader and then to the view, each only while it is still present.
        if (loader != null) {
            loader.resume();
        }

        if (hasAdView()) {
            adView.start();
        }
    }

    /**
     * 一時停止します。
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized void pause() {
        if (loader != null) {
            loader.pause();
        }

        if (hasAdView()) {
            adView.pause();
        }
    }

    /**
     * 一時停止を解除します。
     */
    @SuppressWarnings("unused")
    public synchronized void pauseByOperation() {
        // Calls only the view's resume(); the loader is left untouched, unlike resume() and
        // pause().
        if (hasAdView()) {
            adView.resume();
        }
    }

    /**
     * 広告表示サイズを動的に設定します。
     * @param width dip単位の幅
     * @param height dip単位の高さ
     */
    @SuppressWarnings("unused")
    public synchronized void changeAdSize(int width, int height) {
        if (hasAdView()) {
            adView.resize(width, height);
        }
    }

    /**
     * インスタンスの破棄をおこないます。
     */
    @SuppressWarnings("unused")
    public synchronized void remove() {
        // Destroys the view and drops every reference, listeners included, so later load calls
        // find no loader and play calls find no view.
        if (hasAdView()) {
            adView.destroy();
            adView = null;
        }

        loading = false;
        loadListener = null;
        videoListener = null;
        adInfo = null;
        adSize = null;
        loader = null;
    }

    /**
     * 広告表示Viewを返します。
     * 広告表示リクエストの結果はAdfurikunNativeAdLoadListenerを経由で通知されます。
     * NULL以外が返っていても広告が表示できるとは限りません。
     * 広告を再生する場合、playメソッドを合わせて利用します。
     * @return View 広告表示ビュー
     */
    @SuppressWarnings("unused")
    public synchronized View getNativeAdView() {
        return adView;
    }

    /**
     * 広告レンダリング解放
     * Activity onDestroyで実行
     */
    public synchronized void releaseNativeAdView() {
        // Destroys the view but keeps the reference, so getNativeAdView() still returns it; only
        // remove() nulls it.
        if (hasAdView()) {
            // Activity終了コールで各ViewのonDestroyが呼ばれないのでここで実行
            adView.destroy();
        }
    }

    /**
     * ロードイベントのリスナ登録をおこないます。
     * メインスレッドから呼ばれます。
     * @param listener ロードイベントリスナ
     */
    @SuppressWarnings("WeakerAccess")
    public void setAdfurikunNativeAdLoadListener(AdfurikunNativeAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * ビデオ再生イベントのリスナ登録をおこないます。
     * メインスレッドから呼ばれます。
     * @param listener ビデオ再生イベントリスナ
     */
    @SuppressWarnings("WeakerAccess")
    public void setAdfurikunNativeAdVideoListener(AdfurikunNativeAdVideoListener listener) {
        videoListener = listener;
    }

    // 動画情報の取得と通知
    private boolean loadAdInfo() {

        // After remove() the loader is null and the lookup reports failure.
        if (loader == null) {
            return false;
        }

        // Overwrites adInfo on every call; on success the load listener gets the info with the app
        // ID and loading is cleared.
        adInfo = loader.getAdInfo();
        if (adInfo != null) {
            if (loadListener != null) {
                loadListener.onNativeAdLoadFinish(adInfo, appId);
            }
            loading = false;
            return true;
        }
        return false;
    }

    // 動画情報の設定
    private void bindAdInfo() {
        // Runs only with fresh info; adInfo is nulled afterward either way, so each loaded info is
        // bound at most once.
        if (adInfo != null) {
            // before setListener
            adView.setAdInfo(adInfo);
            // before play
            if (videoListener != null) {
                adView.setVideoListener(videoListener);
            }
        }
        adInfo = null;
    }

    private void notifyLoadError(AdfurikunMovieError.MovieErrorType errorType) {
        if (loadListener != null) {
            // With no load listener registered, the error is never built and the failure goes
            // unreported.
            AdfurikunMovieError error = new AdfurikunMovieError();
            error.setErrorType(errorType);
            loadListener.onNativeAdLoadError(error, appId);
        }
    }

    // AdViewを持っているかどうかを返します
    private boolean hasAdView() {
        if (adView != null) {
            return true;
        } else {
            return false;
        }
    }
}
