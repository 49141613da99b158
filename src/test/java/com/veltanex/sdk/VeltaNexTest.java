/*
 * End-to-end tests of VeltaNex against one StandInServer started for the whole class. configure
 * points the app's metadata at the server and waits until the zones and movies are cached. Each
 * test then shows one kind of ad, builds the SugarAdActivity the SDK started, advances the looper,
 * and compares the listener events and the tracking requests the server logged. SDK state is
 * static and outlives each test, so @Before ends any leftover session first.
 */
package com.veltanex.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.veltanex.AdAvailability;
import com.veltanex.AdFileStore;
import com.veltanex.AdSession;
import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.listener.VeltaNexNativeAdListener;
import com.veltanex.view.MovieAdView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;
import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexTest {

    static StandInServer server;
    /**
     * Both listeners append here; JUnit makes a new instance for every test method, so each
     * expected list starts from empty.
     */
    final List<String> events = new ArrayList<>();
    final GlosssomAdsBillboardAdListener listener = new GlosssomAdsBillboardAdListener() {
        public void onVeltaNexVideoStart(String zoneId) { events.add("start " + zoneId); }
        public void onVeltaNexVideoPause(String zoneId) { events.add("pause " + zoneId); }
        public void onVeltaNexVideoResume(String zoneId) { events.add("resume " + zoneId); }
        public void onVeltaNexVideoFinish(String zoneId, boolean isComplete) { events.add("finish " + zoneId + " " + isComplete); }
        public void onVeltaNexVideoClose(String zoneId) { events.add("close " + zoneId); }
        public void onVeltaNexVideoSkip(String zoneId) { events.add("skip " + zoneId); }
        public void onVeltaNexVideoClick(String zoneId) { events.add("click " + zoneId); }
        public void onGlosssomAdsBillboardAdSoundOn(String zoneId) { events.add("sound on"); }
        public void onGlosssomAdsBillboardAdSoundOff(String zoneId) { events.add("sound off"); }
    };
    final VeltaNexNativeAdListener nativeListener = new VeltaNexNativeAdListener() {
        public void onVeltaNexLoadFinish(GlossomNativeAdInfo info) { events.add("load " + info.getZoneId()); }
        public void onVeltaNexError(VeltaNex.VeltaNexError error) { events.add("error " + error); }
        public void onVeltaNexVideoStart(String zoneId) { events.add("start " + zoneId); }
        public void onVeltaNexVideoFinish(String zoneId) { events.add("finish " + zoneId); }
    };

    // Tests that ran before in this sandbox may have left an ad activity alive.
    @Before
    public void noAdShowing() {
        AdSession.setActivity(null);
        AdSession.getInstance().endSession();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Points the setting at the stand-in server, configures the four zones and waits until the
     * advertising id is in and their ads are fetched again and cached.
     */
    static void configure(StandInServer server) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(AdAvailability.SERVER_URL_KEY, server.getBaseUrl());
        // The metadata goes into Robolectric's package info so the server URL can be read from the
        // app's metadata when VeltaNex.configure runs; it must be set before that call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Taken before configuring, so the wait needs four new zone fetches even when earlier
        // tests already fetched the same zones.
        final int before = requests(server, "/veltanex/zones/");
        // The first argument carries the adfully_ver value that
        // configureFetchesAndCachesTheZoneAds later finds in the server's request log.
        VeltaNex.configure(app, "adfully_ver:2.20.3", "app1", "vx_reward");
        // the other zones are taken on when first asked about
        Loopers.waitUntil(() -> VeltaNex.isReady("vx_reward") & VeltaNex.isReady("vx_video")
                & VeltaNex.isReady("vx_billboard") & VeltaNex.isReady("vx_feed") && requests(server, "/veltanex/zones/") >= before + 4);
    }

    /**
     * Matches on the "GET " prefix plus the path, so a path prefix counts requests with any query
     * string; "/veltanex/zones/" counts every zone fetch.
     */
    static int requests(StandInServer server, String path) {
        int count = 0;
        for (String request : server.getRequests()) {
            if (request.startsWith("GET " + path)) count++;
        }
        return count;
    }

    // tells Robolectric's media player the length of the zone's cached movie
    static void movieLasts(String zoneId, int ms) {
        // The movie file is found through the zone's ad data and the file store, so the duration
        // is registered for the same source the player loads.
        String url = AdAvailability.getAdData(zoneId, null).getMovieUrl();
        String path = AdFileStore.getInstance().getMovieFile(url, zoneId).getAbsolutePath();
        // MediaInfo takes a duration and a preparation delay in milliseconds; the 100 ms delay is
        // small next to the looper advances used by the tests.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 100));
    }

    static ActivityController<SugarAdActivity> startAdActivity() {
        // A show call only starts an intent, which Robolectric records, and the test builds the
        // activity from it. getNextStartedActivity also removes the intent, so each show must be
        // matched by exactly one call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SugarAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SugarAdActivity.class, intent).setup();
    }

    /**
     * Depth-first search that checks the root first and returns the first view whose simple class
     * name matches, or null. Matching by name reaches views such as SkipButton without naming
     * their class.
     */
    static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), simpleName);
            if (found != null) return found;
        }
        return null;
    }

    // shows the reward zone's video, its movie lasting the given time, in a started ad activity
    ActivityController<SugarAdActivity> showReward(int ms) {
        configure(server);
        movieLasts("vx_reward", ms);
        // Set before the show so that the reward answer, which comes last, is recorded.
        VeltaNex.setSugarAdRewardListener(reward -> events.add("reward " + reward.success()));
        assertTrue(VeltaNex.showRewardVideo("vx_reward", listener));
        return startAdActivity();
    }

    /**
     * Polls until every given path has been requested at least once, since tracking requests may
     * arrive after the listener events.
     */
    void waitForTracking(String... paths) {
        Loopers.waitUntil(() -> {
            for (String path : paths) if (requests(server, path) == 0) return false;
            return true;
        });
    }

    @Test
    public void configureFetchesAndCachesTheZoneAds() {
        configure(server);
        assertTrue(requests(server, "/veltanex/zones/vx_reward.json?app_id=app1&ver=10901") > 0);
        assertTrue(server.getRequests().toString().contains("adfully_ver=2.20.3"));
        assertTrue(requests(server, "/veltanex/movies/sample.mp4") > 0);
    }

    @Test
    public void rewardVideoPlaysTracksAndRewards() {
        ActivityController<SugarAdActivity> activity = showReward(2000);
        Loopers.advance(3000);
        // The 2000 ms movie ends inside the 3000 ms advance, and the reward answer follows close
        // with success true.
        assertEquals(asList("start vx_reward", "finish vx_reward true", "close vx_reward", "reward true"), events);
        assertTrue(activity.get().isFinishing());
        activity.pause().stop().destroy();
        waitForTracking("/track/veltanex/vx_reward/start", "/track/veltanex/vx_reward/point?name=half",
                "/track/veltanex/vx_reward/finish");
    }

    @Test
    public void skippedRewardIsNotEarned() {
        ActivityController<SugarAdActivity> activity = showReward(5000);
        // At 600 ms the 5000 ms movie is still playing, so the skip comes before any finish and
        // the reward is answered false.
        Loopers.advance(600);
        find(activity.get().getWindow().getDecorView(), "SkipButton").performClick();
        assertEquals(asList("start vx_reward", "skip vx_reward", "close vx_reward", "reward false"), events);
        activity.pause().stop().destroy();
        // 600 ms of play is tracked as sec=0.
        waitForTracking("/track/veltanex/vx_reward/skip?sec=0");
    }

    @Test
    public void videoPlaysWithoutReward() {
        configure(server);
        movieLasts("vx_video", 2000);
        VeltaNex.setSugarAdRewardListener(reward -> events.add("reward " + reward.success()));
        // Plays like the reward video, but the reward listener set above must not be called.
        assertTrue(VeltaNex.showVideo("vx_video", listener));
        ActivityController<SugarAdActivity> activity = startAdActivity();
        Loopers.advance(3000);
        assertEquals(asList("start vx_video", "finish vx_video true", "close vx_video"), events);
        activity.pause().stop().destroy();
        waitForTracking("/track/veltanex/vx_video/start", "/track/veltanex/vx_video/finish");
    }

    @Test
    public void billboardOverlayShowsAndCloses() {
        configure(server);
        movieLasts("vx_billboard", 5000);
        assertTrue(VeltaNex.showBillboardAd("vx_billboard", listener));
        ActivityController<SugarAdActivity> activity = startAdActivity();
        // The billboard is an overlay added through the window manager, not the activity's content
        // view, so the views are read from the shadowed window manager.
        ShadowWindowManagerImpl window = Shadow.extract(activity.get().getSystemService(Context.WINDOW_SERVICE));
        // 1100 ms lets the delayed start run before the newest window view is searched.
        Loopers.advance(1100);
        assertTrue(find(window.getViews().get(window.getViews().size() - 1), "MovieAdView") instanceof MovieAdView);

        VeltaNex.closeBillboardAd();
        // closeBillboardAd removes the overlay without a looper advance, and close is the last
        // event.
        for (View view : window.getViews()) assertFalse(view instanceof MovieAdView);
        assertEquals("close vx_billboard", events.get(events.size() - 1));
        activity.pause().stop().destroy();

        // an overlay whose activity ends before its delayed start
        assertTrue(VeltaNex.showBillboardAd("vx_billboard", listener));
        // The activity is destroyed before the delayed start runs, so after the advance the window
        // views must hold no MovieAdView.
        startAdActivity().pause().stop().destroy();
        Loopers.advance(1100);
        for (View view : window.getViews()) assertFalse(view instanceof MovieAdView);
    }

    @Test
    public void rewardClosedTwiceIsAnsweredOnce() {
        ActivityController<SugarAdActivity> activity = showReward(5000);
        Loopers.advance(600);
        MovieAdView view = (MovieAdView) find(activity.get().getWindow().getDecorView(), "MovieAdView");
        // The second closeAd must add nothing: finish, close and reward each appear once, with
        // finish not complete and no reward earned.
        view.closeAd(true);
        view.closeAd(true);
        assertEquals(asList("start vx_reward", "finish vx_reward false", "close vx_reward", "reward false"), events);
        activity.pause().stop().destroy();
    }

    @Test
    public void nativeAdLoadsAndPlays() {
        configure(server);
        movieLasts("vx_feed", 2000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GlossomNativeAd ad = new GlossomNativeAd(host, "vx_feed");
        ad.setVeltaNexNativeAdListener(nativeListener);
        ad.load();
        // The view is sized 320 by 180 and set as the host's content before play; 100 ms lets the
        // load and layout settle.
        ad.setupNativeAdView(320, 180);
        host.setContentView(ad.getNativeAdView());
        Loopers.advance(100);
        ad.play();
        // 3500 ms covers the 2000 ms movie registered above.
        Loopers.advance(3500);
        assertEquals(asList("load vx_feed", "start vx_feed", "finish vx_feed"), events);
        waitForTracking("/track/veltanex/vx_feed/start", "/track/veltanex/vx_feed/finish");
        ad.destroy();
    }
}
