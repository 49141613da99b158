/*
 * Base class for per-network ad adapters. initialize copies the shared AdSettings and one
 * AdnetworkEntry into fields. Subclasses supply the abstract network methods and override the
 * empty lifecycle hooks. The report methods send the stored params to EventReporter on a new
 * thread. Params from callers are filtered to [a-zA-Z0-9_-] and capped by limits from the shared
 * config before they are stored. initialize must run before checkPackageName, getAdSize,
 * updateSize and the reports, which read settings, logger and packageName.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ad.util.DeviceUtils;
import com.ad.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

abstract class MovieAdapterBase {
    protected Activity activity;
    protected Bundle extras;
    protected String packageName;
    protected String sessionId;
    protected String appId;
    protected String adUnitId;
    protected String adType;

    protected int weight = 0;

    protected boolean testMode;
    protected int timeoutSeconds;

    /**
     * Changed only through setReady. It starts false and initialize does not reset it.
     */
    private boolean ready = false;

    protected AdSettings settings;
    protected Handler handler;
    protected AdLogger logger;
    protected boolean alreadyPlayed = false;
    protected String declaredPackage;
    /**
     * setParams replaces its contents, and initialize and destroy empty it. Report threads call
     * getParams when they run, so they send whatever the map holds at that moment, not at the
     * moment the report was requested.
     */
    protected Map<String, String> params = new HashMap<>();

    abstract void initWorker();

    abstract boolean isEnable();

    abstract String getAdnetworkKey();

    abstract boolean isPrepared();

    /**
     * settings, ad and ad.getExtras() must be non-null, since each is dereferenced without a
     * check.
     */
    protected void initialize(Activity activity, AdnetworkEntry ad, AdSettings settings) {
        this.activity = activity;
        this.handler = settings.handler;
        this.appId = settings.appId;
        this.extras = ad.getExtras();
        this.sessionId = settings.sessionId;

        this.adUnitId = ad.adnetworkKey;
        this.adType = ad.adType;

        String languageCode = MovieUtils.getLanguageCode();
        // When the device language has no entry, weight keeps its previous value, 0 at first.
        if (ad.weights.containsKey(languageCode)) {
            weight = ad.weights.get(languageCode);
        }

        // ロガー作成
        logger = AdLogger.getInstance(this.activity);

        this.settings = settings;

        // Only the app side is lower-cased. declaredPackage is compared exactly as it appears in
        // the extras.
        this.packageName = this.activity.getApplication().getPackageName().toLowerCase();
        this.declaredPackage = extras.getString("package_name");
        // テストモ-ド配信
        testMode = "1".equals(ad.testFlag);

        params.clear();

        DeviceUtils.fetchAdvertisingInfo(this.activity, null);
    }

    /**
     * Fails when package_name is missing from the extras, since equals(null) is false. On a
     * mismatch it logs the English and Japanese warning block and returns false without throwing.
     */
    protected boolean checkPackageName() {
        if (!packageName.equals(declaredPackage)) {
            logger.warning("adfurikun", "*******************************************************");
            logger.warning("adfurikun", "It is different from the package name that is declared.");
            logger.warning("adfurikun", "Please AppID is sure not wrong.");
            logger.warning("adfurikun", "アプリのパッケージ名が申告されているものと違うようです。");
            logger.warning("adfurikun", "広告枠IDが間違っていないか確認してください。");
            logger.warning("adfurikun", "アプリのパッケージ名: " + packageName);
            logger.warning("adfurikun", "申請中のパッケージ名: " + declaredPackage);
            logger.warning("adfurikun", "*******************************************************");
            return false;
        }
        return true;
    }

    /**
     * Checks by reflection whether the network's SDK class can be loaded. An empty key or class
     * name returns false before any lookup. Class.forName also initializes the class it finds, so
     * its static initializers run here.
     */
    protected boolean isSdkAvailable(String adnetworkKey, String sdkClassName) {
        if (CommonUtils.isEmpty(adnetworkKey) || CommonUtils.isEmpty(sdkClassName)) {
            return false;
        }

        try {
            Class<?> cls = Class.forName(sdkClassName);
            if (cls == null) {
                logger.warning("adfurikun", adnetworkKey + " : sdk not found.");
                return false;
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected AdSize getAdSize() {
        return settings.adSize;
    }

    /**
     * Writes into the shared AdSettings object, so any code holding that object sees the new size
     * through getAdSize.
     */
    protected void updateSize(int width, int height) {
        settings.setSize(width, height);
    }

    /**
     * This hook and the others below do nothing here. Subclasses override the ones their network
     * needs.
     */
    protected void play() {

    }

    protected void preload() {

    }

    protected void start() {

    }

    protected void resume() {

    }

    protected void pause() {

    }

    protected void stop() {

    }

    public void update(Bundle newSlot) {

    }

    /**
     * Only the params are cleared. Other fields stay as initialize set them.
     */
    protected void destroy(){
        params.clear();
    }

    /**
     * Each call starts its own thread. Device info is also gathered on that thread. The empty
     * string fills the one argument that sendReportSimple does not take.
     */
    protected void sendReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventReporter.sendReport(MovieAdapterBase.this.appId, MovieAdapterBase.this.adUnitId, MovieAdapterBase.this.logger, MovieAdapterBase.this.sessionId, DeviceUtils.getDeviceInfo(MovieAdapterBase.this.activity), "", getParams());
            }
        }).start();
    }

    protected void sendReportSimple() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventReporter.sendReportSimple(MovieAdapterBase.this.appId, MovieAdapterBase.this.adUnitId, MovieAdapterBase.this.logger, MovieAdapterBase.this.sessionId, DeviceUtils.getDeviceInfo(MovieAdapterBase.this.activity), getParams());
            }
        }).start();
    }

    protected boolean isReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Clears first, so a null argument leaves no params. Empty keys are skipped without a log.
     * Null values are stored as "". Any pair that fails the pattern is skipped and causes one info
     * log after the loop. Example: {"a":"x y","b":"1"} stores only b=1 and logs once.
     */
    protected void setParams(Map<String, String> params) {
        this.params.clear();
        if (params == null) {
            return;
        }

        int maxKeyLength = 50;
        int maxValueLength = 100;
        int maxKeyNum = 50;
        boolean validParams = true;
        // Each link may be null, for example if settings is not yet set by initialize. In that
        // case the defaults 50, 100 and 50 apply.
        if (settings != null && settings.configHolder != null && settings.configHolder.getConfig() != null) {
            MovieConfig config = settings.configHolder.getConfig();
            maxKeyLength = config.getMaxKeyLength();
            maxValueLength = config.getMaxValueLength();
            maxKeyNum = config.getMaxKeyNum();
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Counts accepted entries, not input entries. With maxKeyNum 50, the first 50 valid
            // pairs in the map's iteration order are kept.
            if (this.params.size() >= maxKeyNum) {
                break;
            }

            String key = entry.getKey();
            String val = entry.getValue();
            if (key == null || key.length() <= 0) {
                continue;
            }
            if (!isValidParam(key)) {
                validParams = false;
                continue;
            }
            // Null and empty values are accepted without the pattern check.
            if (val != null && val.length() > 0 && !isValidParam(val)) {
                validParams = false;
                continue;
            }

            // Truncation follows validation. Two keys sharing the first maxKeyLength characters
            // collide, and the later one wins.
            if (key.length() > maxKeyLength) {
                key = key.substring(0, maxKeyLength);
            }
            if (val != null && val.length() > maxValueLength) {
                val = val.substring(0, maxValueLength);
            }

            this.params.put(key, val != null ? val : "");
        }

        if (!validParams) {
            logger.info("adfurikun", "invalid params [a-zA-Z0-9_-]");
        }
    }

    private boolean isValidParam(String param) {
        return MovieUtils.matchesPattern(param, "[a-zA-Z0-9_-]*");
    }

    /**
     * Returns the live field, not a copy, so changes made by a caller reach later reports.
     */
    protected Map<String, String> getParams() {
        return params;
    }
}
