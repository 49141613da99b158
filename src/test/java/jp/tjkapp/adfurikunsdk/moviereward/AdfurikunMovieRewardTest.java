/*
 * Tests AdfurikunMovieReward against MediationTestBase's server and activity. A reward prepares,
 * plays once, closes and sends an impression, and after a close it prepares again. An interstitial
 * on a second in-house zone plays in the same run. A zone with no ready network fails a play, and
 * an id whose config is of another ad type is dropped, so its play reports nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunMovieRewardTest extends MediationTestBase {

    /**
     * The finish entry uses the network name while the others use the key, so the expected strings
     * mix both.
     */
    private final AdfurikunMovieRewardListener listener = new AdfurikunMovieRewardListener() {
        public void onPrepareSuccess() { events.add("prepared"); }
        public void onStartPlaying(MovieRewardData data) { events.add("start " + data.adnetworkKey); }
        public void onFinishedPlaying(MovieRewardData data) { events.add("finish " + data.adnetworkName); }
        public void onFailedPlaying(MovieRewardData data) { events.add("failed " + data.adnetworkKey); }
        public void onAdClose(MovieRewardData data) { events.add("close " + data.adfurikunAppId); }
    };

    private AdfurikunMovieReward create(String appId) {
        AdfurikunMovieReward reward = new AdfurikunMovieReward(appId, activity);
        reward.setAdfurikunMovieRewardListener(listener);
        return reward;
    }

    @Test
    public void preparesPlaysAndCloses() {
        AdfurikunMovieReward reward = create("reward_app");
        waitFor(() -> events.contains("prepared"));
        assertTrue(reward.isPrepared());
        // its delivery config is not a test one
        assertFalse(AdfurikunSdk.isTestMode("reward_app"));

        reward.play();
        // A second play while the first is on is dropped, not failed.
        reward.play();
        startAdActivity();
        waitFor(() -> events.contains("close reward_app"));
        // subList(0, 4) leaves out later events, such as the fresh prepare that can follow the
        // close.
        assertEquals("[prepared, start 6999, finish Adfurikun Premium Ads, close reward_app]", events.subList(0, 4).toString());
        // The impression may come after close, so the test waits for the exact request line
        // instead of checking at once.
        waitFor(() -> server.getRequests().contains("GET /event/impression?app_id=reward_app&ad_type=12"));
    }

    @Test
    public void appIdsOnTwoInHouseZonesPlayAndAClosedRewardIsPreparedAgain() {
        AdfurikunMovieReward reward = create("reward_app");
        waitFor(() -> events.contains("prepared"));
        reward.play();
        startAdActivity();
        waitFor(() -> events.contains("close reward_app"));
        // After the activity is destroyed a fifth event arrives, and it must be another prepare.
        destroyAdActivity();
        waitFor(() -> events.size() == 5);
        assertEquals("prepared", events.get(4));

        // The in-house SDK was configured with the reward's zone; the interstitial's is taken on
        // when its worker first asks about it.
        AdfurikunMovieInter inter = new AdfurikunMovieInter("inter_app", activity);
        inter.setAdfurikunMovieInterListener(new AdfurikunMovieInterListener() {
            public void onPrepareSuccess() { events.add("inter prepared"); }
            public void onStartPlaying(MovieInterData data) { events.add("inter start"); }
            public void onFinishedPlaying(MovieInterData data) { events.add("inter finish"); }
            public void onFailedPlaying(MovieInterData data) { events.add("inter failed"); }
            public void onAdClose(MovieInterData data) { events.add("inter close"); }
        });
        waitFor(() -> events.contains("inter prepared"));
        inter.play();
        startAdActivity();
        waitFor(() -> events.contains("inter close"));
        // Indexes 5 to 8 are the interstitial's events, after the reward's five.
        assertEquals("[inter prepared, inter start, inter finish, inter close]", events.subList(5, 9).toString());
        assertTrue(server.getRequests().stream().anyMatch(request -> request.startsWith("GET /veltanex/zones/vx_video.json")));
    }

    @Test
    public void playWithNoReadyNetworkFails() {
        AdfurikunMovieReward reward = create("noad_reward");
        // Waiting for the delivery config request and then 2000 ms of looper time lets preparation
        // run its course before isPrepared is read.
        waitFor(() -> server.getRequests().contains("GET /delivery/noad_reward.json"));
        Loopers.advance(2000);
        assertFalse(reward.isPrepared());
        reward.play();
        // Read right after play with no wait, so the failure is reported within the play call; the
        // network key in it is "Unknown".
        assertEquals("[failed Unknown]", events.toString());
    }

    @Test
    public void configOfAnotherAdTypeDropsTheAppId() {
        // A native ad's id played as a reward: once its config is read the id is dropped, so a
        // play reaches no worker and reports nothing, where a kept id with no ready network fails.
        AdfurikunMovieReward reward = create("noad_native");
        // Waits for a log line starting with this prefix, which shows the id's config has been
        // read, before playing.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("申請中の広告枠の種類")));
        reward.play();
        // Checked right after play, as in playWithNoReadyNetworkFails, so an empty list tells a
        // dropped id apart from a kept id that fails.
        assertEquals("[]", events.toString());
    }
}
