/*
 * Plays a flex native ad end to end on the shared host: the test waits for preparation, calls
 * play, launches the ad activity the SDK asked for, and waits for the impression request before it
 * checks the events. The events list keeps arrival order, so the string assertion also proves that
 * no finish or failure came first. closeAd is called only after the billboard start has been
 * tracked, which is why the clock is advanced and that request is awaited first.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunNativeAdFlexTest extends MediationTestBase {

    @Test
    public void playsTheBillboardAndClosesIt() {
        AdfurikunNativeAdFlex flex = new AdfurikunNativeAdFlex("flex_app", activity);
        flex.setAdfurikunNativeFlexListener(new AdfurikunMovieNativeAdFlexListener() {
            public void onPrepareSuccess() { events.add("prepared"); }
            public void onStartPlaying(MovieNativeAdFlexData data) { events.add("start " + data.adnetworkKey); }
            public void onFinishedPlaying(MovieNativeAdFlexData data) { events.add("finish"); }
            public void onFailedPlaying(MovieNativeAdFlexData data) { events.add("failed"); }
            public void onAdClose(MovieNativeAdFlexData data) { events.add("close " + data.adfurikunAppId); }
        });
        waitFor(() -> events.contains("prepared"));

        flex.play();
        startAdActivity();
        waitFor(() -> server.getRequests().contains("GET /event/impression?app_id=flex_app&ad_type=16"));
        assertEquals("[prepared, start 6999]", events.toString());
        // The billboard shows 1 s after it is prepared; only a shown one can be closed.
        Loopers.advance(1500);
        waitFor(() -> server.getRequests().contains("GET /track/veltanex/vx_billboard/start"));
        flex.closeAd();
        // The close event carries the app id given to the constructor, flex_app.
        waitFor(() -> events.contains("close flex_app"));
    }
}
