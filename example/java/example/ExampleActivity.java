/*
 * Runs four SDK ads in a fixed order (reward, interstitial, flex, then native) and records an
 * outcome string for each in results. The three full-screen ads are created and given listeners in
 * onCreate, and those listeners drive the sequence. onPrepareSuccess sets that ad's flag and calls
 * next(). A close or a failure calls nextLater(), which raises ended a second later and calls
 * next() again. next() alone reads step and ended to decide which ad may start. The native ad is
 * loaded last, added to the layout and played from its load callback, and its video listener
 * writes its outcome.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInterListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdFlexListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdFlex;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdVideoListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieInterData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieNativeAdFlexData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

/**
 * The example host app: one of each ad, played one after another (the SDK plays one ad at a
 * time), printing every callback it gets.
 */
public class ExampleActivity extends Activity {

    /**
     * Insertion order keeps the printout as reward, inter, flex, native. Each value stays "not
     * played" until a callback replaces it, which is what isDone() checks.
     */
    private final Map<String, String> results = new LinkedHashMap<>();
    private FrameLayout layout;
    private AdfurikunMovieReward reward;
    private AdfurikunMovieInter inter;
    private AdfurikunNativeAdFlex flex;
    private AdfurikunMovieNativeAd nativeAd;
    /**
     * Set by each onPrepareSuccess, so a preparation that arrives before that ad's turn is
     * remembered until next() reaches it.
     */
    private boolean rewardPrepared, interPrepared, flexPrepared;
    /**
     * Index of the last ad started: 0 none yet, 1 reward, 2 inter, 3 flex, 4 native. It is
     * compared with ended, which counts ads that have closed or failed.
     */
    private int step = 0;
    private int ended = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new FrameLayout(this);
        setContentView(layout);
        // Every outcome is seeded so that isDone() stays false until each ad has reported one.
        results.put("reward", "not played");
        results.put("inter", "not played");
        results.put("flex", "not played");
        results.put("native", "not played");

        reward = new AdfurikunMovieReward("example_reward", this);
        reward.setAdfurikunMovieRewardListener(new AdfurikunMovieRewardListener() {
            public void onPrepareSuccess() { print("reward", "onPrepareSuccess"); rewardPrepared = true; next(); }
            public void onStartPlaying(MovieRewardData data) { print("reward", "onStartPlaying " + data.adnetworkKey); }
            // Only the outcome is recorded here; moving on to the next ad waits for onAdClose.
            public void onFinishedPlaying(MovieRewardData data) { print("reward", "onFinishedPlaying " + data.adnetworkKey); results.put("reward", "played to the end on " + data.adnetworkName); }
            // A failed play also moves on, so one bad ad doesn't stall the ones after it.
            public void onFailedPlaying(MovieRewardData data) { print("reward", "onFailedPlaying"); results.put("reward", "failed"); nextLater(); }
            public void onAdClose(MovieRewardData data) { print("reward", "onAdClose"); nextLater(); }
        });

        inter = new AdfurikunMovieInter("example_inter", this);
        inter.setAdfurikunMovieInterListener(new AdfurikunMovieInterListener() {
            public void onPrepareSuccess() { print("inter", "onPrepareSuccess"); interPrepared = true; next(); }
            public void onStartPlaying(MovieInterData data) { print("inter", "onStartPlaying " + data.adnetworkKey); }
            public void onFinishedPlaying(MovieInterData data) { print("inter", "onFinishedPlaying " + data.adnetworkKey); results.put("inter", "played to the end on " + data.adnetworkName); }
            public void onFailedPlaying(MovieInterData data) { print("inter", "onFailedPlaying"); results.put("inter", "failed"); nextLater(); }
            public void onAdClose(MovieInterData data) { print("inter", "onAdClose"); nextLater(); }
        });

        flex = new AdfurikunNativeAdFlex("example_flex", this);
        flex.setAdfurikunNativeFlexListener(new AdfurikunMovieNativeAdFlexListener() {
            public void onPrepareSuccess() { print("flex", "onPrepareSuccess"); flexPrepared = true; next(); }
            public void onStartPlaying(MovieNativeAdFlexData data) { print("flex", "onStartPlaying " + data.adnetworkKey); }
            public void onFinishedPlaying(MovieNativeAdFlexData data) {
                print("flex", "onFinishedPlaying " + data.adnetworkKey);
                results.put("flex", "played to the end on " + data.adnetworkName);
                // Closes the flex ad from code as soon as it has played to the end.
                flex.closeAd();
            }
            public void onFailedPlaying(MovieNativeAdFlexData data) { print("flex", "onFailedPlaying"); results.put("flex", "failed"); nextLater(); }
            public void onAdClose(MovieNativeAdFlexData data) { print("flex", "onAdClose"); nextLater(); }
        });

        // Unlike the others it takes the context first, plus two numbers. It is not loaded here:
        // next() loads it once the flex ad has ended.
        nativeAd = new AdfurikunMovieNativeAd(this, "example_native", 320, 180);
        nativeAd.setAdfurikunNativeAdLoadListener(new AdfurikunNativeAdLoadListener() {
            public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String appId) {
                print("native", "onNativeAdLoadFinish");
                // The view is put on screen and played as soon as the load finishes; no prepare
                // flag is involved.
                layout.addView(nativeAd.getNativeAdView());
                nativeAd.play();
            }
            public void onNativeAdLoadError(AdfurikunMovieError error, String appId) {
                print("native", "onNativeAdLoadError " + error.errorType);
                // A load error writes a final outcome, so isDone() can still become true without a
                // play.
                results.put("native", "failed to load");
            }
        });
        nativeAd.setAdfurikunNativeAdVideoListener(new AdfurikunNativeAdVideoListener() {
            public void onNativeAdViewPlayStart(String appId) { print("native", "onNativeAdViewPlayStart"); }
            public void onNativeAdViewPlayFinish(String appId, Boolean completed) {
                print("native", "onNativeAdViewPlayFinish completed=" + completed);
                // completed picks between the two outcomes, and either one counts as an outcome
                // for isDone().
                results.put("native", completed ? "played to the end" : "stopped");
            }
            public void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error) {
                print("native", "onNativeAdViewPlayFail " + error.errorType);
                results.put("native", "failed");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the three full-screen ads get onResume, onPause and onDestroy; the native ad gets
        // no lifecycle calls.
        reward.onResume();
        inter.onResume();
        flex.onResume();
    }

    @Override
    protected void onPause() {
        reward.onPause();
        inter.onPause();
        flex.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        reward.onDestroy();
        inter.onDestroy();
        flex.onDestroy();
        // The native ad's view is released here instead of an onDestroy call.
        nativeAd.releaseNativeAdView();
        super.onDestroy();
    }

    /**
     * Plays the ads in turn: each starts once the one before has closed and it is prepared.
     */
    private void next() {
        // Each branch needs the previous ad started and ended, plus the ad's own prepare flag.
        // Example: inter prepares while the reward plays, so next() from that callback sees step 1
        // but ended 0 and does nothing. The reward's close later brings ended to 1, and next()
        // then plays inter. A repeated onPrepareSuccess after a play finds step moved on, so
        // nothing starts twice.
        if (step == 0 && rewardPrepared) {
            step = 1;
            reward.play();
        } else if (step == 1 && ended == 1 && interPrepared) {
            step = 2;
            inter.play();
        } else if (step == 2 && ended == 2 && flexPrepared) {
            step = 3;
            flex.play();
        } else if (step == 3 && ended == 3) {
            step = 4;
            nativeAd.load();
        }
    }

    /**
     * The ad's screen is gone only once the system has destroyed it, a moment after the close, so
     * the ad counts as ended, and the next one starts, a second later.
     */
    private void nextLater() {
        // The delay is 1000 ms. Under Robolectric the runner advances the looper clock by 100 ms a
        // pass, so the task fires after ten passes.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ended++;
                next();
            }
        }, 1000L);
    }

    private static void print(String ad, String callback) {
        // Writes to standard output rather than the Android log, so the runner's console shows
        // every callback.
        System.out.println(ad + ": " + callback);
    }

    /**
     * True once every ad has an outcome.
     */
    public boolean isDone() {
        // The native ad's load error, stop and failure each write an outcome, so this can become
        // true even if that ad never plays.
        return !results.containsValue("not played");
    }

    public Map<String, String> getResults() {
        return results;
    }
}
