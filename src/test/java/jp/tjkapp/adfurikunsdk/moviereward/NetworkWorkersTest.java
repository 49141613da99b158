/*
 * Runs each network's movie reward and native workers end to end. Every test gets its own server
 * on a free port, app meta-data with the delivery url and an AppLovin key, a fresh activity, and
 * an SDK reset by initializeAnew. Movie tests load app id net_<key>, play it, and expect start,
 * finish and close for that key in order. Native tests load net_n<key> and expect a prefix of
 * info, start and a completed finish. The other tests check that a missing key or id, a
 * non-numeric spot id or a lost connection leaves nothing prepared or reports a failure.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;
import testsupport.Loopers;

/**
 * Each third-party network's movie and native workers, run by the mediation on their SDK
 * stand-ins with a delivery config (stubs/server/delivery/net_*.json) that names the network.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWorkersTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A fresh package may have no meta-data bundle, so one is made before keys are added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("adfurikun_delivery_url", server.getBaseUrl());
        // the app declares its AppLovin sdk key
        info.metaData.putString("applovin.sdk.key", "test-sdk-key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initializeAnew();
    }

    // as in a fresh process: no app id is registered, and the SDK reads the app's meta-data again
    // at its next initialize
    private static void initializeAnew() throws Exception {
        // Both worker maps are walked; each key set is copied first so that removing ids cannot
        // disturb the loop over the map.
        for (String name : new String[]{"movieWorkers", "nativeWorkers"}) {
            Field workers = AdfurikunSdk.class.getDeclaredField(name);
            workers.setAccessible(true);
            for (Object appId : new ArrayList<>(((Map<?, ?>) workers.get(AdfurikunSdk.getInstance())).keySet())) {
                AdfurikunSdk.removeAppId((String) appId);
            }
        }
        Field initialized = AdfurikunSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(AdfurikunSdk.getInstance(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // idles the main looper, its clock running, until the condition holds
    private static void waitFor(BooleanSupplier condition) {
        // Each poll moves the looper clock 100 ms, and Loopers.waitUntil fails after 10 s of wall
        // time.
        Loopers.waitUntil(() -> {
            Loopers.advance(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the reward only once isPrepared is true. The events list gets start, finish, fail
     * and close, each with the network key, while onPrepareSuccess records nothing.
     */
    private AdfurikunMovieReward prepareMovie(String appId, List<String> events) {
        AdfurikunMovieReward reward = new AdfurikunMovieReward(appId, activity);
        reward.setAdfurikunMovieRewardListener(new AdfurikunMovieRewardListener() {
            public void onPrepareSuccess() { }
            public void onStartPlaying(MovieRewardData data) { events.add("start " + data.adnetworkKey + " " + data.adnetworkName); }
            public void onFinishedPlaying(MovieRewardData data) { events.add("finish " + data.adnetworkKey); }
            public void onFailedPlaying(MovieRewardData data) { events.add("fail " + data.adnetworkKey); }
            public void onAdClose(MovieRewardData data) { events.add("close " + data.adnetworkKey); }
        });
        reward.load();
        waitFor(reward::isPrepared);
        return reward;
    }

    private void assertMoviePlays(String key, String name) {
        List<String> events = new ArrayList<>();
        prepareMovie("net_" + key, events).play();
        // Waits for three events, then requires exactly start, finish and close in that order, so
        // a failure or an extra event before them fails the test.
        waitFor(() -> events.size() >= 3);
        assertEquals(Arrays.asList("start " + key + " " + name, "finish " + key, "close " + key), events);
    }

    /**
     * eventCount sets how many of info, start and finish true are expected; for example, 2 gives
     * info, then start.
     */
    private AdfurikunMovieNativeAd playNative(String key, List<String> events, int eventCount) {
        String appId = "net_n" + key;
        AdfurikunMovieNativeAd nativeAd = new AdfurikunMovieNativeAd(activity, appId, 320, 180);
        nativeAd.setAdfurikunNativeAdLoadListener(new AdfurikunNativeAdLoadListener() {
            public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String id) { events.add("info " + id); }
            public void onNativeAdLoadError(AdfurikunMovieError error, String id) { events.add("error " + error.errorType); }
        });
        nativeAd.setAdfurikunNativeAdVideoListener(new AdfurikunNativeAdVideoListener() {
            public void onNativeAdViewPlayStart(String id) { events.add("start"); }
            public void onNativeAdViewPlayFinish(String id, Boolean completed) { events.add("finish " + completed); }
            public void onNativeAdViewPlayFail(String id, AdfurikunMovieError error) { events.add("fail " + error.errorType); }
        });
        // The worker for appId is started, and the test waits until it holds ad info, so load runs
        // with an ad ready.
        AdfurikunSdk.startLoading(appId);
        waitFor(() -> AdfurikunSdk.getNativeWorker(appId).getAdInfo() != null);
        nativeAd.load();
        activity.setContentView(nativeAd.getNativeAdView());
        nativeAd.play();
        // an end card's page loads
        WebView endCard = findWebView(nativeAd.getNativeAdView());
        if (endCard != null) {
            shadowOf(endCard).performSuccessfulPageLoadClientCallbacks();
        }
        waitFor(() -> events.size() >= eventCount);
        assertEquals(Arrays.asList("info " + appId, "start", "finish true").subList(0, eventCount), events);
        return nativeAd;
    }

    /**
     * A depth-first search that returns the first WebView found, or null; the loop condition stops
     * at once for a view that is not a ViewGroup.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void appLovinPlaysMovieAndNative() {
        assertMoviePlays("6000", "AppLovin");
        // The native movie url gets a 1000 ms duration and no preparation delay in the media
        // player shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "applovin/movie.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        playNative("6000", new ArrayList<>(), 3);
    }

    @Test
    public void appLovinStaysOffWithoutTheSdkKey() throws Exception {
        // Removing the key and then resetting the SDK makes the next initialize see meta-data
        // without applovin.sdk.key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("applovin.sdk.key");
        initializeAnew();
        AdfurikunSdk.initialize(activity);
        MovieMediator mediator = new MovieRewardHandler("net_6000", 12).mediator;
        // Waits until the mediator holds its one worker, then gives it 10 s of looper time; the
        // worker must still be unprepared.
        waitFor(() -> mediator.workers.size() == 1);
        Loopers.advance(10000);
        assertFalse(mediator.workers.get(0).isPrepared());
    }

    @Test
    public void adColonyPlaysMovie() {
        assertMoviePlays("6002", "AdColony");
    }

    @Test
    public void tapjoyPlaysMovie() {
        assertMoviePlays("6005", "Tapjoy");
    }

    @Test
    public void fivePlaysMovieAndNativeAndReportsNoReplay() {
        assertMoviePlays("6008", "Five");
        List<String> events = new ArrayList<>();
        // The first play must give three events; after the tap and another second, the count must
        // still be three.
        AdfurikunMovieNativeAd nativeAd = playNative("6008", events, 3);
        // a tap on the played ad replays it
        ((ViewGroup) nativeAd.getNativeAdView()).getChildAt(0).performClick();
        Loopers.advance(1000);
        assertEquals(3, events.size());
    }

    @Test
    public void nendPlaysMovieAndNative() {
        assertMoviePlays("6009", "Nend");
        playNative("6009", new ArrayList<>(), 3);
    }

    @Test
    public void amoadPlaysMovieAndNative() {
        assertMoviePlays("6010", "AMoAd");
        // AMoAd's native ad tells of its start alone
        playNative("6010", new ArrayList<>(), 2);
    }

    @Test
    public void failedShowReportsFailedPlaying() {
        List<String> events = new ArrayList<>();
        AdfurikunMovieReward reward = prepareMovie("net_6009", events);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so play must report only fail 6009.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        reward.play();
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("fail 6009"), events);
    }

    @Test
    public void nativeEntriesWithoutTheirIdsLoadNothing() {
        // AMoAd with no sid and the in-house network with no zone id
        AdfurikunSdk.initialize(activity);
        NativeAdLoader loader = new NativeAdLoader(activity, "net_n_noid", new AdSize(320, 180));
        // Both entries get a worker, yet after 10 s of looper time no ad info appears.
        waitFor(() -> loader.workers.size() == 2);
        Loopers.advance(10000);
        assertNull(loader.getAdInfo());
    }

    @Test
    public void nonNumericNendSpotIdLeavesWorkerUnprepared() {
        AdfurikunSdk.initialize(activity);
        // Config net_6009_spot gives Nend one worker, which must stay unprepared after 10 s of
        // looper time.
        MovieMediator mediator = new MovieRewardHandler("net_6009_spot", 12).mediator;
        waitFor(() -> mediator.workers.size() == 1);
        Loopers.advance(10000);
        assertFalse(mediator.workers.get(0).isPrepared());
    }
}
