/*
 * Plays an AdfurikunMovieInter through MediationTestBase's activity and checks the resending of
 * movie callbacks. Events of a play whose global AdfurikunSdk movie listener is released mid-play
 * are kept. They are delivered to the next listener once resending is turned on.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunMovieInterTest extends MediationTestBase {

    /**
     * Collects what the second global listener receives after resending is turned on.
     */
    private final List<String> resent = new ArrayList<>();

    private AdfurikunMovieListener<MovieData> movieListener(final List<String> to) {
        return new AdfurikunMovieListener<MovieData>() {
            public void onPrepareSuccess(String appId) { }
            public void onStartPlaying(MovieData data) { to.add("start"); }
            public void onFinishedPlaying(MovieData data) { to.add("finish"); }
            public void onFailedPlaying(MovieData data) { to.add("failed"); }
            public void onAdClose(MovieData data) { to.add("close"); }
        };
    }

    @Test
    public void playsAndResendsEventsAfterTheListenerIsReleased() {
        AdfurikunMovieInter inter = new AdfurikunMovieInter("inter_app", activity);
        inter.setAdfurikunMovieInterListener(new AdfurikunMovieInterListener() {
            public void onPrepareSuccess() { events.add("prepared"); }
            public void onStartPlaying(MovieInterData data) { events.add("start " + data.adnetworkKey); }
            public void onFinishedPlaying(MovieInterData data) { events.add("finish " + data.adnetworkKey); }
            public void onFailedPlaying(MovieInterData data) { events.add("failed"); }
            public void onAdClose(MovieInterData data) { events.add("close " + data.adfurikunAppId); }
        });
        // A global listener must be in place before the play so there is one to release; its own
        // events are thrown away.
        AdfurikunSdk.setAdfurikunMovieListener(movieListener(new ArrayList<String>()));
        waitFor(() -> events.contains("prepared"));

        inter.play();
        // Released while playing: the rest of the play is kept and resent to the next listener.
        AdfurikunSdk.releaseAdfurikunMovieListener();
        startAdActivity();
        waitFor(() -> events.contains("close inter_app"));
        // The interstitial's own listener still sees the whole play, whatever happened to the
        // global listener.
        assertEquals("[prepared, start 6999, finish 6999, close inter_app]", events.subList(0, 4).toString());

        // Resending is turned on before the new listener is set, and off again at the end so the
        // setting does not carry into later tests.
        AdfurikunSdk.setResendingCallback(true);
        AdfurikunSdk.setAdfurikunMovieListener(movieListener(resent));
        waitFor(() -> !resent.isEmpty());
        // Only finish and close are resent; start is not among them.
        assertEquals("[finish, close]", resent.toString());
        AdfurikunSdk.setResendingCallback(false);
    }
}
