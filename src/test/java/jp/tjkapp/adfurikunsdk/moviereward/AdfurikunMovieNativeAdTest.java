/*
 * Tests AdfurikunMovieNativeAd. create attaches load and video listeners that append to events. A
 * load on a zone with ads reports loaded and can then play in a view attached to the activity. A
 * load on a zone with no ads reports NO_AD.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunMovieNativeAdTest extends MediationTestBase {

    private AdfurikunMovieNativeAd create(String appId) {
        AdfurikunMovieNativeAd nativeAd = new AdfurikunMovieNativeAd(activity, appId, 320, 180);
        nativeAd.setAdfurikunNativeAdLoadListener(new AdfurikunNativeAdLoadListener() {
            public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String appId) { events.add("loaded " + appId); }
            public void onNativeAdLoadError(AdfurikunMovieError error, String appId) { events.add("error " + error.errorType); }
        });
        nativeAd.setAdfurikunNativeAdVideoListener(new AdfurikunNativeAdVideoListener() {
            public void onNativeAdViewPlayStart(String appId) { events.add("start"); }
            public void onNativeAdViewPlayFinish(String appId, Boolean completed) { events.add("finish " + completed); }
            public void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error) { events.add("fail"); }
        });
        return nativeAd;
    }

    @Test
    public void loadsAndPlaysInItsView() {
        // loaded as soon as it is created, as an app does when its screen opens, on a zone that
        // nothing has fetched yet, while the clock keeps the wall clock's pace
        AdfurikunMovieNativeAd nativeAd = create("native_app");
        nativeAd.load();
        // Each poll moves the looper clock only 10 ms rather than one large jump. Any event,
        // loaded or error, ends the wait, and the assertion then requires it to be the load.
        Loopers.waitUntil(() -> {
            Loopers.advance(10);
            return !events.isEmpty();
        });
        assertEquals("[loaded native_app]", events.toString());

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(nativeAd.getNativeAdView());
        nativeAd.play();
        waitFor(() -> events.contains("finish true"));
        assertEquals("[loaded native_app, start, finish true]", events.toString());

        // loaded and played again, the ad's view is shown again
        nativeAd.load();
        // Read right after the second load and play, without waiting; the view must hold exactly
        // one child, neither an extra nor an empty view.
        nativeAd.play();
        assertEquals(1, ((ViewGroup) nativeAd.getNativeAdView()).getChildCount());
    }

    @Test
    public void loadWithNoAdFails() {
        AdfurikunMovieNativeAd nativeAd = create("noad_native");
        nativeAd.load();
        waitFor(() -> !events.isEmpty());
        // Only the error is expected, with no load-finish event alongside it.
        assertEquals("[error NO_AD]", events.toString());
    }
}
