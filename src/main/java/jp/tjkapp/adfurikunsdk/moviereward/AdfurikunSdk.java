/*
 * Process-wide singleton that holds the SDK's shared state: the current Activity, one map of movie
 * handlers and one map of native loaders keyed by app ID, the app's movie listener, extra
 * AdfurikunMovieBase listeners and a PlayQueue. initialize stores the activity and sets up logger,
 * manifest check, advertising ID and session tracking once; addAppId, removeAppId, startAppLoading
 * and stopAppLoading return early until it has run. Keys added with addAppId become workers that
 * startLoading and stopLoading drive, and play hands the matching handler the ad while isPlaying
 * refuses a second play. Handler events return through one shared MovieEventCallback, which
 * forwards them to the movie listener or, when none is set, records them in PlayQueue so
 * resumePlayback can resend them later.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ad.util.DeviceUtils;
import com.sdkcore.session.SessionTracker;
import com.ad.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdfurikunMovieSdk initializing class
 * Holds the state shared by the SDK.
 */
public class AdfurikunSdk {
    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * every caller gets the same instance.
     */
    private static class InstanceHolder {
        private final static AdfurikunSdk INSTANCE = new AdfurikunSdk();
    }

    public static AdfurikunSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only initialize and setActivity assign this, and both ignore null; getAppContext,
     * startAppLoading and isAppActive return early while it is still null.
     */
    private Activity activity;
    /**
     * Handlers for every type code except 15, keyed by app ID; addAdWorker fills it and
     * removeAppId, reportWrongAdType and resetState empty it.
     */
    private HashMap<String, MovieRewardHandler> movieWorkers;
    /**
     * Loaders for type code 15 (NATIVE_AD) only; they never receive the movie callback, activity
     * changes or prepare notices.
     */
    private HashMap<String, NativeAdLoader> nativeWorkers;
    /**
     * While null, playback events are stored in playQueue instead of delivered;
     * releaseAdfurikunMovieListener and the first initSdk clear it.
     */
    private AdfurikunMovieListener movieListener;
    /**
     * Every entry gets every playback event, whether or not movieListener is set.
     */
    private List<AdfurikunMovieBase> sdkListeners;
    /**
     * Local class name of the activity that was current when the listener was released during
     * playback; resumePlayback resends only when the current activity has the same name, then
     * clears it.
     */
    private String lastActivityName;
    /**
     * Stays null until resetState creates it during the first initialize; play clears it before
     * each ad and resumePlayback clears it afterwards.
     */
    private PlayQueue playQueue;
    /**
     * Built once by getMovieCallback and shared by every movie handler, so all handlers report
     * through the same queue and listeners.
     */
    private MovieEventCallback playbackCallback;
    private AdLogger logger;

    /**
     * Set true by playAd; cleared by onFailedPlaying, onAdClose, releaseAdfurikunMovieListener,
     * removeListener and the first initSdk, but not by onFinishedPlaying.
     */
    private boolean isPlaying = false;
    private boolean initialized = false;
    /**
     * Stays false unless AdNetworkChecker returned info and that info is verified.
     */
    private boolean manifestValid = false;
    /**
     * When true, setting or adding a listener also runs resumePlayback before the prepare notices.
     */
    private boolean resendingEnabled = false;
    /**
     * Remains null until the advertising callback delivers a non-empty ID.
     */
    private String adfurikunId;
    private boolean limitAdTracking = false;
    private boolean hasAppLovinSdkKey = false;
    private String platformName;
    private String platformVersion;
    private DeviceUtils.AdvertisingInfoListener adIdCallback;

    /**
     * Maps and listener list start empty; logger and playQueue stay null until initSdk runs.
     */
    private AdfurikunSdk() {
        movieWorkers = new HashMap<>();
        nativeWorkers = new HashMap<>();
        movieListener = null;
        sdkListeners = new ArrayList<>();
    }

    /**
     * SDK initialize process
     *
     * @param activity user's activity on AndroidManifest.xml
     */
    public static void initialize(Activity activity) {
        // A null activity is ignored entirely: the stored activity and initialization state stay
        // as they were.
        if (activity == null) {
            return;
        }
        // Stored before initSdk because it reads this activity for the logger, app context,
        // advertising fetch and session tracking.
        getInstance().activity = activity;
        initSdk();
    }

    // Initialize SDK parameters
    private static void initSdk() {
        AdfurikunSdk sdk = getInstance();
        // Fetched before the repeat-call check, so every initialize call asks AdLogger again with
        // the activity just stored.
        sdk.logger = AdLogger.getInstance(sdk.activity);

        // Confirm execution is second time or later
        if (isInitialize()) {
            // A later initialize only replaces activity and logger; workers, listeners, flags and
            // queued events are kept.
            return;
        }

        // Initialize SDK parameters
        sdk.resetState();

        sdk.logger.info("adfurikun", "Adfurikun SDK version : 2.20.3");

        // Null only when no activity is stored, which the caller has already ruled out.
        Context context = getAppContext();
        if (context != null) {
            // Set logLevel
            Bundle bundle = MovieUtils.getAppMetaData(context);
            // The staging meta-data flag defaults to false, so only an explicit true raises the
            // log level to DEBUG.
            if (null != bundle && true == bundle.getBoolean("adfurikun_staging_server", false)) {
                DebugFlags.logLevel = Log.DEBUG;
                sdk.logger.info("adfurikun", "Adfurikun SDK staging server");
            }
            // AppLovin's workers set up only when the app declares its AppLovin SDK key.
            setHasAppLovinSdkKey(null != bundle && CommonUtils.isNotEmpty(bundle.getString("applovin.sdk.key")));
        }

        // Check AndroidManifest.xml config
        AdNetworkChecker adNetworkChecker = AdNetworkChecker.create(getAppContext());
        AdNetworkChecker.AdNetworkInfo adNetworkInfo = adNetworkChecker.getAdNetworkInfo("6999");
        // With no info, manifestValid keeps its earlier value, which is false on the first run.
        if (null != adNetworkInfo) {
            sdk.manifestValid = checkManifest(adNetworkInfo);
        }

        // Request the advertising info
        DeviceUtils.fetchAdvertisingInfo(sdk.activity, sdk.getAdIdCallback());

        // Turn toggle on
        sdk.initialized = true;

        SessionTracker.start(sdk.activity);

        // Runs after initialized is set, so a listener set before the first initialize is dropped
        // here; setAdfurikunMovieListener has to be called afterwards.
        sdk.isPlaying = false;
        sdk.movieListener = null;
    }

    /**
     * Destroys every worker in both maps, drops all extra listeners and replaces the play queue
     * with an empty one, returning the SDK to its starting state.
     */
    private void resetState() {
        if (null != movieWorkers) {
            for (String adKey : movieWorkers.keySet()) {
                MovieRewardHandler handler = movieWorkers.remove(adKey);
                if (null == handler) {
                    continue;
                }
                handler.onDestroy();
            }
        }
        if (null != nativeWorkers) {
            for (String adKey : nativeWorkers.keySet()) {
                NativeAdLoader nativeAdLoader = nativeWorkers.remove(adKey);
                if (null == nativeAdLoader) {
                    continue;
                }
                nativeAdLoader.destroy();
            }
        }

        if (null != sdkListeners) {
            sdkListeners.clear();
        }

        if (null != playQueue) {
            playQueue = null;
        }
        playQueue = new PlayQueue();
    }

    // Receipt advertising id
    private DeviceUtils.AdvertisingInfoListener getAdIdCallback() {
        // Created once and reused, so repeated advertising fetches all update the same fields.
        if (null == adIdCallback) {
            adIdCallback = new DeviceUtils.AdvertisingInfoListener() {
                @Override
                public void finishAdvertisingInfo(String adId, boolean isLimitAdTracking) {
                    // Only a non-empty ID that differs from the stored one replaces it, so the ID
                    // is logged once per change and an empty answer never erases a known ID.
                    if (!CommonUtils.isEmpty(adId)
                            && ! adId.equals(adfurikunId)) {
                        adfurikunId = adId;
                        logger.info("adfurikun", "this deviceId : " + adfurikunId);
                    }
                    // Written on every delivery, including ones whose ID was empty or unchanged.
                    limitAdTracking = isLimitAdTracking;
                }
            };
        }
        return adIdCallback;
    }

    /**
     * Check precondition
     *
     * @param adNetworkInfo AdNetwork payload
     * @return true or false
     */
    private static boolean checkManifest(AdNetworkChecker.AdNetworkInfo adNetworkInfo) {
        // Returns isVerified as is; on failure the log lines print the negated missing flags, so
        // true means present, e.g. activityMissing true logs "Activity   : false".
        boolean ret = adNetworkInfo.isVerified();
        AdfurikunSdk sdk = getInstance();
        if (!ret) {
            sdk.logger.error("adfurikun", "*******************************************************");
            sdk.logger.error("adfurikun", "Please confirm the setting of AndroidManifest.xml of APA.");
            sdk.logger.error("adfurikun", "アドネットワーク作成失敗  : 6999");
            sdk.logger.error("adfurikun", "Activity   : " + (!adNetworkInfo.activityMissing));
            sdk.logger.error("adfurikun", "MetaData   : " + (!adNetworkInfo.metaDataMissing));
            sdk.logger.error("adfurikun", "Permission : " + (!adNetworkInfo.permissionMissing));
            sdk.logger.error("adfurikun", "*******************************************************");
        }
        return ret;
    }

    /**
     * These six accessors pass straight through to UserInfo; this class keeps no copy.
     */
    public static void setUserGender(Gender gender) {
        UserInfo.setGender(gender);
    }

    public static Gender getUserGender() {
        return UserInfo.getGender();
    }

    public static void setUserAge(int age) {
        UserInfo.setAge(age);
    }

    public static int getUserAge() {
        return UserInfo.getAge();
    }

    public static void setHasUserConsent(boolean hasConsent) {
        UserInfo.setHasUserConsent(hasConsent);
    }

    public static boolean getHasUserConsent() {
        return UserInfo.hasUserConsent();
    }

    /**
     * Allows the Activity to be changed after initialization.
     *
     * @param activity context activity
     */
    public static void setActivity(Activity activity) {
        // Unlike initialize, this never runs initSdk, so it does not initialize the SDK on its
        // own.
        if (activity == null) {
            return;
        }
        getInstance().activity = activity;
        // Only movie handlers get the new activity; native loaders keep the one they were built
        // with.
        notifyActivityChanged(activity);
    }

    /**
     * Gets the Activity set at initialization or later.
     *
     * @return context activity
     */
    protected static Activity getActivity() {
        return getInstance().activity;
    }

    /**
     * Getting applicationContext
     *
     * @return application context, or null before an activity is set
     */
    protected static Context getAppContext() {
        if (null == getInstance().activity) {
            return null;
        }
        return getInstance().activity.getApplicationContext();
    }

    /**
     * The listener is stored at once, null included; the delayed work runs only if an activity
     * already exists.
     */
    public static void setAdfurikunMovieListener(final AdfurikunMovieListener movieListener) {
        final AdfurikunSdk sdk = getInstance();
        sdk.movieListener = movieListener;
        if (null == sdk.getActivity()) {
            return;
        }

        // Reflects the listener settings.
        new Handler(sdk.getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sdk.resendingEnabled) {
                    resumePlayback();
                }
                notifyAllPrepared();
            }
        }, 500L);
    }

    public static void setResendingCallback(boolean enable) {
        getInstance().resendingEnabled = enable;
    }

    public static void releaseAdfurikunMovieListener() {
        AdfurikunSdk sdk = getInstance();
        // Only a release during playback remembers the activity name, which later lets
        // resumePlayback resend the events queued meanwhile.
        if (sdk.isPlaying) {
            // Remember the activity so pending events can be resent later
            sdk.lastActivityName = sdk.activity.getLocalClassName();
        }
        // Cleared here so a later play is not refused even though the ad's close event has not
        // arrived.
        sdk.isPlaying = false;
        sdk.movieListener = null;
    }

    /**
     * For start video by Adfurikun.
     */
    public static void startLoading() {
        // Passes one empty key; the varargs overload then either takes the all-workers branch or
        // reaches startAppLoading, which ignores an empty key.
        startLoading("");
    }

    /**
     * For start video by Adfurikun.
     *
     * @param appId AppID of the ad to be loaded.
     */
    public static void startLoading(final String... appId) {
        final AdfurikunSdk sdk = getInstance();
        List<String> appIdList = CommonUtils.toList(appId);
        // With no IDs, every registered key in both maps is started; otherwise only the given
        // keys, and an unregistered key starts no worker but still resumes SessionTracker.
        if (CommonUtils.isEmptyList(appIdList)) {
            for (String adKey : sdk.movieWorkers.keySet()) {
                startAppLoading(adKey);
            }
            for (String adKey : sdk.nativeWorkers.keySet()) {
                startAppLoading(adKey);
            }
        } else {
            for (String adKey : appIdList) {
                startAppLoading(adKey);
            }
        }
    }

    /**
     * For stop video by Adfurikun.
     */
    public static void stopLoading() {
        stopLoading("");
    }

    /**
     * For stop video by Adfurikun.
     *
     * @param appId AppID of the ad to be stop.
     */
    public static void stopLoading(final String... appId) {
        final AdfurikunSdk sdk = getInstance();
        List<String> appIdList = CommonUtils.toList(appId);
        // Same selection as startLoading; unregistered or empty keys change nothing.
        if (CommonUtils.isEmptyList(appIdList)) {
            for (String adKey : sdk.movieWorkers.keySet()) {
                stopAppLoading(adKey);
            }
            for (String adKey : sdk.nativeWorkers.keySet()) {
                stopAppLoading(adKey);
            }
        } else {
            for (String adKey : appIdList) {
                stopAppLoading(adKey);
            }
        }
    }

    /**
     * App ID addition.
     *
     * @param adKey    Newly registered app ID.
     * @param adType   Ad format type.
     */
    public static void addAppId(final String adKey, final AdfurikunMovieType.AdType adType) {
        if (!isInitialize()) {
            return;
        }
        // A null or unhandled adType becomes -1, which addAdWorker drops without logging.
        int adTypeCode = getAdTypeCode(adType);
        addAdWorker(adKey, adTypeCode);
    }

    /**
     * App ID deletion.
     *
     * @param adKey Registered app ID.
     */
    public static void removeAppId(final String adKey) {
        final AdfurikunSdk sdk = getInstance();
        if (!isInitialize()) {
            return;
        }
        if (CommonUtils.isEmpty(adKey)) {
            return;
        }

        // The key is removed from both maps, since the same key could have been registered in
        // each.
        MovieRewardHandler handler = sdk.movieWorkers.remove(adKey);
        if (null != handler) {
            handler.onDestroy();
        }
        NativeAdLoader nativeAdLoader = sdk.nativeWorkers.remove(adKey);
        if (null != nativeAdLoader) {
            nativeAdLoader.destroy();
        }
    }

    /**
     * Determines whether the video is ready to play.
     *
     * @param adKey Registered appId.
     * @return true : Ready to play
     * / false : Not ready
     */
    public static boolean isPrepared(final String adKey) {
        // Only movie handlers are checked, so a key registered solely as a native ad always
        // reports false.
        HashMap<String, MovieRewardHandler> workers = getInstance().movieWorkers;
        if (null == workers) {
            return false;
        }
        if (CommonUtils.isEmpty(adKey)) {
            return false;
        }
        MovieRewardHandler handler = workers.get(adKey);
        if (null != handler) {
            return handler.isReady();
        }
        return false;
    }

    /**
     * Decide whether we are running in test mode.
     *
     * @param adKey Registered appId.
     * @return true : Test mode / false : Production mode
     */
    public static boolean isTestMode(String adKey) {
        AdfurikunSdk sdk = getInstance();
        if (null != sdk.movieWorkers) {
            // A movie handler takes precedence over a native loader with the same key; an
            // unregistered key reports false.
            MovieRewardHandler movieRewardHandler = sdk.movieWorkers.get(adKey);
            if (null != movieRewardHandler) {
                return movieRewardHandler.isTestMode();
            }
        }

        if (null != sdk.nativeWorkers) {
            NativeAdLoader nativeAdLoader = sdk.nativeWorkers.get(adKey);
            if (null != nativeAdLoader) {
                return nativeAdLoader.isTestMode();
            }
        }

        return false;
    }

    /**
     * Plays the video for the specified appId.
     *
     * @param appId AppId of video you want to play.
     */
    public static void play(String appId) {
        play(appId, null);
    }

    /**
     * Plays the video for the specified appId.
     *
     * @param adKey   AppId of video you want to play.
     * @param extData Extended data
     */
    public static void play(String adKey, Map<String, String> extData) {
        if (CommonUtils.isEmpty(adKey)) {
            return;
        }

        AdfurikunSdk sdk = getInstance();
        // Refused until the previous ad has closed, failed, or the listener was released or
        // removed.
        if (sdk.isPlaying) {
            // Continuous execution is prohibited.
            sdk.logger.detail("adfurikun", "Playの連続実行は禁止！");
            return;
        }

        HashMap<String, MovieRewardHandler> workers = sdk.movieWorkers;
        if (null == workers) {
            return;
        }

        MovieRewardHandler handler = workers.get(adKey);
        // An unregistered key gives playAd null, which does nothing and leaves isPlaying false.
        playAd(handler, extData);
    }

    /**
     * Returns whether a handler existed, so a missing handler never sets isPlaying.
     */
    private static boolean playAd(MovieRewardHandler handler, Map<String, String> extData) {
        if (null != handler) {
            // Block further play calls until the ad finishes or fails
            AdfurikunSdk sdk = getInstance();
            // Set and the queue cleared before handler.play, so events raised during play are not
            // wiped and a repeat play call is refused.
            sdk.isPlaying = true;
            sdk.playQueue.clear();
            handler.play(extData);
            return true;
        }
        return false;
    }

    /**
     * close user's NativeAdFlex
     */
    public static void closeNativeAdFlex() {
        // Closes only handlers whose type code is 16, the code getAdTypeCode gives NATIVE_AD_FLEX.
        for (Map.Entry<String, MovieRewardHandler> entry : getInstance().movieWorkers.entrySet()) {
            MovieRewardHandler handler = entry.getValue();
            if (handler.getAdType() == 16) {
                closeNativeAdFlex(handler.adKey);
            }
        }
    }

    public static void closeNativeAdFlex(String appId) {
        final HashMap<String, MovieRewardHandler> workers = getInstance().movieWorkers;
        if (null == workers) {
            return;
        }

        if (workers.containsKey(appId)) {
            MovieRewardHandler handler = workers.get(appId);
            // Only a flex handler is released; any other handler under this key is left alone.
            if (handler.getAdType() == 16) {
                handler.release();
            }
        }
    }

    // Called from MovieRewardHandler
    private MovieEventCallback getMovieCallback() {
        // Each event goes to movieListener when one is set, or else into playQueue, and then to
        // every sdkListeners entry in insertion order.
        if (null == playbackCallback) {
            playbackCallback = new MovieEventCallback() {
                @Override
                public void onPrepareSuccess(final String adKey) {
                    if (hasMovieListener(adKey)) {
                        movieListener.onPrepareSuccess(adKey);
                    }
                    for (AdfurikunMovieBase listener: sdkListeners) {
                        listener.onPrepareSuccess(adKey);
                    }
                }

                @Override
                public void onStartPlaying(final MovieData movieData) {
                    // Loading for this key stops when playback starts and onAdClose restarts it,
                    // so the handler does not load while its ad is showing.
                    stopAppLoading(movieData.adfurikunAppId);
                    if (hasMovieListener(movieData.adfurikunAppId)) {
                        movieListener.onStartPlaying(movieData);
                    } else {
                        // Each queued event overwrites the stored MovieData while its flag is
                        // added, so the queue keeps the latest ad and all its event flags until
                        // cleared.
                        playQueue.setMovieData(movieData);
                        playQueue.setStarted(true);
                    }
                    for (AdfurikunMovieBase listener: sdkListeners) {
                        listener.onStartPlaying(movieData);
                    }
                }

                @Override
                public void onFinishedPlaying(final MovieData movieData) {
                    if (hasMovieListener(movieData.adfurikunAppId)) {
                        movieListener.onFinishedPlaying(movieData);
                    } else {
                        playQueue.setMovieData(movieData);
                        playQueue.setFinished(true);
                    }
                    for (AdfurikunMovieBase listener: sdkListeners) {
                        listener.onFinishedPlaying(movieData);
                    }
                }

                @Override
                public void onFailedPlaying(final MovieData movieData) {
                    // Failure and close both end the play block; onFinishedPlaying leaves it set
                    // until the ad closes.
                    isPlaying = false;
                    if (hasMovieListener(movieData.adfurikunAppId)) {
                        movieListener.onFailedPlaying(movieData);
                    } else {
                        playQueue.setMovieData(movieData);
                        playQueue.setFailed(true);
                    }
                    for (AdfurikunMovieBase listener: sdkListeners) {
                        listener.onFailedPlaying(movieData);
                    }
                }

                @Override
                public void onAdClose(final MovieData movieData) {
                    isPlaying = false;
                    startAppLoading(movieData.adfurikunAppId);
                    if (hasMovieListener(movieData.adfurikunAppId)) {
                        movieListener.onAdClose(movieData);
                    } else {
                        playQueue.setMovieData(movieData);
                        playQueue.setClosed(true);
                    }
                    for (AdfurikunMovieBase listener: sdkListeners) {
                        listener.onAdClose(movieData);
                    }
                }
            };
        }
        return playbackCallback;
    }

    /**
     * The key is not consulted: any non-null listener counts for every ad.
     */
    private boolean hasMovieListener(final String adKey) {
        if (null == movieListener) {
            return false;
        }
        return true;
    }

    /**
     * Notifies only the listener's own mAppId; keys not in movieWorkers, native ones included, are
     * skipped.
     */
    private static void notifyPreparedListener(final AdfurikunMovieBase listener) {
        AdfurikunSdk sdk = getInstance();
        String adKey = listener.mAppId;
        if (!sdk.movieWorkers.containsKey(adKey)) {
            return;
        }
        MovieRewardHandler handler = sdk.movieWorkers.get(adKey);
        // A ready handler triggers onPrepareSuccess and gets sound disabled; one not ready gets
        // sound enabled.
        if (handler.isReady()) {
            listener.onPrepareSuccess(adKey);
            handler.setSoundEnabled(false);
        } else {
            handler.setSoundEnabled(true);
        }
    }

    /**
     * Sends the prepare callback for every ad that is already loaded.
     */
    private static void notifyAllPrepared(){
        // Same ready/sound logic as notifyPreparedListener, but for every movie handler and
        // reporting to movieListener.
        final AdfurikunSdk sdk = getInstance();
        for (Map.Entry<String, MovieRewardHandler> entry : sdk.movieWorkers.entrySet()) {
            final MovieRewardHandler handler = entry.getValue();
            if (handler.isReady()) {
                if (sdk.hasMovieListener(handler.adKey)) {
                    sdk.movieListener.onPrepareSuccess(handler.adKey);
                }
                handler.setSoundEnabled(false);
            } else {
                handler.setSoundEnabled(true);
            }
        }
    }

    private static void resumePlayback(){
        AdfurikunSdk sdk = getInstance();

        // Resend only when returning to the activity that was playing.
        if (null != sdk.activity && CommonUtils.isNotEmpty(sdk.lastActivityName)
                && sdk.activity.getLocalClassName().equals(sdk.lastActivityName)) {
            // Erase
            sdk.lastActivityName = null;

            // Resend the stored events to the current listener.
            MovieData lastMovie = sdk.playQueue.getMovieData();
            if (null == lastMovie) {
                // Returns before clearing, so queue flags without MovieData stay until the next
                // play or resume.
                return;
            }
            if (sdk.hasMovieListener(lastMovie.adfurikunAppId)) {
                sdk.playQueue.resendTo(sdk.movieListener);
            }
        }

        sdk.playQueue.clear();
    }

    // Hands the new activity to every movie worker
    private static void notifyActivityChanged(final Activity activity) {
        // Called by setActivity so each movie handler keeps working with the activity now in
        // front.
        for (Map.Entry<String, MovieRewardHandler> entry : getInstance().movieWorkers.entrySet()) {
            MovieRewardHandler handler = entry.getValue();
            handler.attachActivity(activity);
        }
    }

    private static void addAdWorker(String adKey, int adType) {
        // -1 from getAdTypeCode ends here.
        if (adType < 0) {
            return;
        }

        // Check for duplicate additions.
        AdfurikunSdk sdk = getInstance();
        boolean addWorker = false;
        // Code 15 builds a native loader sized 0 by 0; every other code builds a movie handler
        // wired to the shared callback.
        if (getAdTypeCode(AdfurikunMovieType.AdType.NATIVE_AD) == adType) {
            // A key already in the target map keeps its existing worker and nothing is logged.
            if (!sdk.nativeWorkers.containsKey(adKey)) {
                NativeAdLoader nativeAdLoader = new NativeAdLoader(sdk.activity, adKey, MovieUtils.createAdSize(sdk.activity, 0, 0));
                sdk.nativeWorkers.put(adKey, nativeAdLoader);
                addWorker = true;
            }
        } else {
            if (!sdk.movieWorkers.containsKey(adKey)) {
                MovieRewardHandler movieRewardHandler = new MovieRewardHandler(adKey, adType);
                movieRewardHandler.setListener(sdk.getMovieCallback());
                sdk.movieWorkers.put(adKey, movieRewardHandler);
                addWorker = true;
            }
        }
        if (addWorker) {
            sdk.logger.debug("adfurikun", "Add " + AdfurikunSdk.getAdTypeName(adType) + " appId : " + adKey);
        }
    }

    /**
     * REWARD maps to 12, INTERSTITIAL 14, NATIVE_AD 15, NATIVE_AD_FLEX 16; null or any other value
     * gives -1.
     */
    private static int getAdTypeCode(AdfurikunMovieType.AdType adType) {
        int code = -1;
        if (AdfurikunMovieType.AdType.REWARD == adType) {
            code = 12;
        } else if (AdfurikunMovieType.AdType.INTERSTITIAL == adType) {
            code = 14;
        } else if (AdfurikunMovieType.AdType.NATIVE_AD == adType) {
            code = 15;
        } else if (AdfurikunMovieType.AdType.NATIVE_AD_FLEX == adType) {
            code = 16;
        }
        return code;
    }

    protected static void startAppLoading(String adKey) {
        final AdfurikunSdk sdk = getInstance();
        // Needs both initialization and an activity, because the movie handler is attached to the
        // current activity.
        if (!isInitialize() || null == sdk.activity) {
            return;
        }
        if (CommonUtils.isEmpty(adKey)) {
            return;
        }

        MovieRewardHandler handler = sdk.movieWorkers.get(adKey);
        if (null != handler) {
            // onStart runs before attachActivity, so each start also hands the handler the latest
            // activity.
            handler.onStart();
            handler.attachActivity(sdk.activity);
        }

        NativeAdLoader nativeAdLoader = sdk.nativeWorkers.get(adKey);
        if (null != nativeAdLoader) {
            nativeAdLoader.start();
        }

        // Called for every non-empty key, even one with no worker.
        SessionTracker.resume();
    }

    /**
     * Unlike startAppLoading, needs no activity; a movie handler is paused before it is stopped.
     */
    protected static void stopAppLoading(String adKey) {
        AdfurikunSdk sdk = getInstance();
        if (!isInitialize()) {
            return;
        }
        if (CommonUtils.isEmpty(adKey)) {
            return;
        }

        MovieRewardHandler handler = sdk.movieWorkers.get(adKey);
        if (null != handler) {
            handler.onPause();
            handler.onStop();
        }

        NativeAdLoader nativeAdLoader = sdk.nativeWorkers.get(adKey);
        if (null != nativeAdLoader) {
            nativeAdLoader.stop();
        }
    }

    // Whether initialize
    public static boolean isInitialize() {
        // Becomes true after the first initialize with a non-null activity; nothing shown resets
        // it.
        return getInstance().initialized;
    }

    // Whether the manifest check passed
    protected static boolean isManifestValid() {
        return getInstance().manifestValid;
    }

    // Getting logger
    protected static AdLogger getLogger() {
        return getInstance().logger;
    }

    // Check app active
    protected static boolean isAppActive() {
        AdfurikunSdk sdk = getInstance();
        if (null == sdk.activity) return false;

        // Reports false while no activity is stored.
        return CommonUtils.isForeground(sdk.activity);
    }

    protected static void addListener(final AdfurikunMovieBase listener) {
        if (null == listener) {
            return;
        }

        final AdfurikunSdk sdk = getInstance();
        // The list keeps duplicates, so adding the same listener twice delivers each event to it
        // twice; removeListener drops one copy per call.
        sdk.sdkListeners.add(listener);
        if (null == getActivity()) {
            return;
        }

        // Reflects the listener settings.
        new Handler(sdk.getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sdk.resendingEnabled) {
                    resumePlayback();
                }
                notifyPreparedListener(listener);
            }
        }, 500L);
    }

    protected static void removeListener(final AdfurikunMovieBase listener) {
        if (null == listener) {
            return;
        }

        AdfurikunSdk sdk = getInstance();
        // Removing any listener also ends the play block.
        sdk.isPlaying = false;
        sdk.sdkListeners.remove(listener);
    }

    protected static void reportWrongAdType(String adKey, int registeredType, int actualType) {
        final AdfurikunSdk sdk = getInstance();

        // Stop video when ad type is different
        MovieRewardHandler handler = sdk.movieWorkers.remove(adKey);
        if (null != handler) {
            handler.onDestroy();
        }
        NativeAdLoader nativeAdLoader = sdk.nativeWorkers.remove(adKey);
        if (null != nativeAdLoader) {
            nativeAdLoader.destroy();
        }

        sdk.logger.error("adfurikun", "*******************************************************");
        sdk.logger.error("adfurikun", "It is different from the adType that is declared.");
        sdk.logger.error("adfurikun", "Please make sure AppID is not wrongg.");
        sdk.logger.error("adfurikun", "広告枠の種類が申告されているものと違うようです。");
        sdk.logger.error("adfurikun", "広告枠IDが間違っていないか確認してください。");
        sdk.logger.error("adfurikun", "アプリの広告枠の種類: "+getAdTypeName(registeredType));
        sdk.logger.error("adfurikun", "申請中の広告枠の種類: "+getAdTypeName(actualType));
        sdk.logger.error("adfurikun", "*******************************************************");
    }

    /**
     * Obtain AdType string from Adtype constant.
     *
     * @param adType Constants Ad's type.
     */
    protected static String getAdTypeName(final int adType) {
        // Reverse of getAdTypeCode's numbers, e.g. 12 gives "MovieReward"; -1 or 13 gives
        // "Unknown".
        String adTypeName = "Unknown";
        if (adType == 12) {
            adTypeName = "MovieReward";
        } else if (adType == 14) {
            adTypeName = "MovieInterstitial";
        } else if (adType == 16) {
            adTypeName = "NativeAdFlex";
        } else if (adType == 15) {
            adTypeName = "NativeAd";
        }
        return adTypeName;
    }

    /**
     * Returns the advertising ID.
     *
     * @param onForce true requests the advertising info again
     * @return advertisement ID
     */
    protected static String getAdfurikunIdInternal(boolean onForce) {
        AdfurikunSdk sdk = getInstance();

        // New advertisement ID acquisition
        if (onForce) {
            // A forced request reuses the shared callback, which updates adfurikunId when the info
            // arrives.
            DeviceUtils.fetchAdvertisingInfo(sdk.activity, sdk.getAdIdCallback());
        }

        // Return advertisement ID
        return getInstance().adfurikunId;
    }

    /**
     * Returns the advertising ID.
     *
     * @return advertisement ID
     */
    public static String getAdfurikunId() {
        return getAdfurikunIdInternal(false);
    }

    protected static boolean isLocationAllowed() {
        // These four methods return NetworkRegistry's answers unchanged.
        return NetworkRegistry.isCurrentAppInitialized();
    }

    protected static boolean isOptedOut() {
        return NetworkRegistry.isInitialized();
    }

    protected static boolean matchesSetting(String placementId, String network) {
        return NetworkRegistry.isNetworkAllowed(placementId, network);
    }

    protected static List<String> getSettingList(String placementId) {
        return NetworkRegistry.getNetworkList(placementId);
    }

    protected static boolean hasAppLovinSdkKey() {
        // Set from the applovin.sdk.key meta-data during the first initialize; false until then.
        return getInstance().hasAppLovinSdkKey;
    }

    protected static void setHasAppLovinSdkKey(boolean flag) {
        getInstance().hasAppLovinSdkKey = flag;
    }

    public static void setPlatformInfo(String name, String version) {
        // Stored as given, null included, without checks.
        getInstance().platformName = name;
        getInstance().platformVersion = version;
    }

    protected static String getPlatformName() {
        return getInstance().platformName;
    }

    protected static String getPlatformVersion() {
        return getInstance().platformVersion;
    }

    protected static NativeAdLoader getNativeWorker(String adKey) {
        AdfurikunSdk sdk = getInstance();
        if (null != sdk.nativeWorkers) {
            // Returns null for unregistered keys and for keys held only as movie handlers.
            return sdk.nativeWorkers.get(adKey);
        }
        return null;
    }

    /**
     * Values accepted and returned by setUserGender and getUserGender.
     */
    public enum Gender {
        OTHER, MALE, FEMALE
    }

}
