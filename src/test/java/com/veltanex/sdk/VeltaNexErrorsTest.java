/*
 * Checks the cases in which VeltaNex shows nothing: before configure, while offline after
 * configure, and for zones the server does not know or whose kind does not fit the call. Readiness
 * and show calls must return false. A native ad load must report exactly one error name, collected
 * by nativeError from the listener after the looper has run.
 */
package com.veltanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltanex.listener.VeltaNexNativeAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;
import testsupport.Loopers;

/**
 * Its own Robolectric sandbox (the extra instrumented package), so that the SDK is not yet
 * configured when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veltanex")
public class VeltaNexErrorsTest {

    /**
     * Listener callbacks in arrival order; cleared at the start of every nativeError call so each
     * result holds only that load's reports.
     */
    final List<String> errors = new ArrayList<>();

    // loads a native ad of the zone, twice before the first load ends, and gives the error it
    // reports after its one retry
    String nativeError(String zoneId) {
        errors.clear();
        GlossomNativeAd ad = new GlossomNativeAd(Robolectric.buildActivity(Activity.class).setup().get(), zoneId);
        ad.setVeltaNexNativeAdListener(new VeltaNexNativeAdListener() {
            public void onVeltaNexLoadFinish(GlossomNativeAdInfo info) { errors.add("loaded"); }
            public void onVeltaNexError(VeltaNex.VeltaNexError error) { errors.add(error.name()); }
            public void onVeltaNexVideoStart(String zoneId) { }
            public void onVeltaNexVideoFinish(String zoneId) { }
        });
        ad.load();
        // Each expected result is a single name, so the overlapping second load must not add a
        // report of its own.
        ad.load();
        // Two seconds of looper time let the load and its retry end before the callbacks are
        // joined.
        Loopers.advance(2000);
        return String.join(",", errors);
    }

    @Test
    public void notConfiguredOfflineAndUnknownZoneShowNothing() throws Exception {
        assertFalse(VeltaNex.isReady("vx_reward"));
        assertFalse(VeltaNex.showRewardVideo("vx_reward", null));
        assertEquals("NETWORK_ERROR", nativeError("vx_feed"));

        StandInServer server = StandInServer.start(0);
        VeltaNexTest.configure(server);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so it can be restored for the unknown-zone checks that follow
        // the offline ones.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(VeltaNex.isReady("vx_reward"));
        assertFalse(VeltaNex.showVideo("vx_video", null));
        assertEquals("NETWORK_ERROR", nativeError("vx_feed"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertFalse(VeltaNex.isReady("vx_unknown"));
        assertFalse(VeltaNex.showRewardVideo("vx_unknown", null));
        // vx_feed is a known zone, but it is the one used for native ads, so a reward show on it
        // still returns false.
        assertFalse(VeltaNex.showRewardVideo("vx_feed", null));
        assertEquals("NO_READY", nativeError("vx_unknown"));
        server.stop();
    }
}
