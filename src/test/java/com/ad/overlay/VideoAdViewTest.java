/*
 * Robolectric tests drive VideoAdView through a shadow MediaPlayer as time is moved on with
 * Loopers.advance. They check the listener events, recorded as strings in order, and the
 * visibility of the overlays. setUp builds a reward ad of a registered 10000 ms movie, with a
 * privacy icon after 1000 ms, a clickable after 2000 ms, a skip button after 3000 ms, an end card
 * and a sound button. play() mounts the view, completes the end card's page load and starts
 * playback. child() finds overlays by class and index inside the view and its cards.
 */
package com.ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

    private Activity activity;
    private FrameLayout root;
    private AdConfig config;
    private MediaPlayer player;
    private final List<String> events = new ArrayList<>();
    private final AdViewListener listener = new AdViewListener() {
        public void onPrepared() { events.add("prepared"); }
        public void onStart() { events.add("start"); }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onSkip() { events.add("skip"); }
        public void onReplay() { events.add("replay"); }
        public void onFinish(boolean playing) { events.add("finish " + playing); }
        public void onClose(boolean complete) { events.add("close " + complete); }
        public void onFailure(VideoAdView.ErrorType type, String message) { events.add("failure " + type); }
        public void onClicked(VideoAdView.ClickEvent type) { events.add("clicked " + type); }
        public void onSoundChange(boolean on) { events.add("sound " + on); }
        public void onChangedPlayTime(int duration, int playTime) { events.add("time " + playTime); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keeps the player the view creates, so tests can check isPlaying and its volume.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        root = new FrameLayout(activity);
        activity.setContentView(root);
        File movie = new File(activity.getCacheDir(), "movie.mp4");
        // Registers the path with a 10000 ms duration and a 100 ms preparation delay; the shadow
        // player needs no real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 100));
        config = new AdConfig();
        config.setType(AdConfig.AdType.REWARD);
        config.setWidth(320);
        config.setHeight(180);
        config.setFile(movie);
        config.setEndCardUrl("https://example.com/end");
        // The 3000 is when the skip button appears, and true lets a skip go to the end card, as
        // the skip tests check.
        config.setVideoConfig(new VideoConfig(new File("none"), 1, 1, 3000, true));
        config.setClickableConfig(new ClickableConfig("https://example.com/click", "Go", 1, 2000));
        config.setIconConfig(new IconConfig("https://example.com/privacy",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1000));
        config.setSoundButton(true);
    }

    private VideoAdView play() {
        VideoAdView view = new VideoAdView(activity, config);
        view.setAdViewListener(listener);
        root.addView(view);
        // the end card's page loads
        shadowOf(child(child(view, CardView.class, 0), CardWebView.class, 0)).performSuccessfulPageLoadClientCallbacks();
        // 200 ms passes the 100 ms preparation delay, so the view is prepared before play is
        // called.
        Loopers.advance(200);
        view.play();
        Loopers.advance(10);
        return view;
    }

    // the n-th child of the given class
    private static <T extends View> T child(ViewGroup group, Class<T> type, int n) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // n is counted down only on matches, so n 1 returns the second child of that class;
            // null when there are fewer.
            if (type.isInstance(group.getChildAt(i)) && n-- == 0) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void playsShowsOverlaysFinishesAndCloses() {
        VideoAdView view = play();
        assertEquals("prepared", events.get(0));
        assertEquals("start", events.get(1));
        IconView icon = child(view, IconView.class, 0);
        SkipButton skip = child(view, SkipButton.class, 0);
        ClickableView clickable = child(view, ClickableView.class, 0);
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // At about 1010 ms of play the icon (1000 ms) is shown but the skip button (3000 ms) is
        // not.
        Loopers.advance(1000);
        assertTrue(events.contains("time 500"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // At about 3510 ms both the skip button and the clickable (2000 ms) are shown.
        Loopers.advance(2500);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, clickable.getVisibility());

        CardView endCard = child(view, CardView.class, 0);
        // About 10510 ms passes the 10000 ms end, so finish true is raised and the end card is
        // shown.
        Loopers.advance(7000);
        assertTrue(events.contains("finish true"));
        assertEquals(View.VISIBLE, endCard.getVisibility());

        // The end card's first TextView closes with complete true and removes the view from its
        // parent.
        child(endCard, TextView.class, 0).performClick();
        assertEquals("close true", events.get(events.size() - 1));
        assertNull(view.getParent());
    }

    @Test
    public void skipShowsTheEndCardWhenSkippableThenReplays() {
        VideoAdView view = play();
        CardView endCard = child(view, CardView.class, 0);
        // 3100 ms is past the 3000 ms skip offset.
        Loopers.advance(3100);
        child(view, SkipButton.class, 0).performClick();
        assertTrue(events.contains("skip"));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, endCard.getVisibility());
        // A skip is not a finish, so no finish true is raised.
        assertFalse(events.contains("finish true"));
        // The second TextView replays: replay then start, the player runs again and the end card
        // hides.
        child(endCard, TextView.class, 1).performClick();
        assertEquals(Arrays.asList("replay", "start"), events.subList(events.size() - 2, events.size()));
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, endCard.getVisibility());

        // With no delay and skipping off, the skip button closes the ad at once with complete
        // false; this second view goes into the same root.
        config.setVideoConfig(new VideoConfig(new File("none"), 1, 1, 0, false));
        VideoAdView unskippable = play();
        child(unskippable, SkipButton.class, 0).performClick();
        assertEquals("close false", events.get(events.size() - 1));
        assertNull(unskippable.getParent());
    }

    @Test
    public void skipImageType2ShowsAndSkips() {
        config.setVideoConfig(new VideoConfig(new File("none"), 2, 1, 0, true));
        SkipButton skip = child(play(), SkipButton.class, 0);
        // Type 2 with a 0 delay is shown after 100 ms and laid out with a non-zero size.
        Loopers.advance(100);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getWidth() > 0 && skip.getHeight() > 0);
        skip.performClick();
        assertTrue(events.contains("skip"));
    }

    @Test
    public void clickableCardPausesAndBackResumesTheMovie() {
        VideoAdView view = play();
        // 2110 ms is past the clickable's 2000 ms.
        Loopers.advance(2100);
        child(view, ClickableView.class, 0).performClick();
        // Index 1, because the end card is the first CardView and the clickable's card is the
        // second.
        CardView card = child(view, CardView.class, 1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("https://example.com/click", shadowOf(child(card, CardWebView.class, 0)).getLastLoadedUrl());
        assertTrue(events.containsAll(Arrays.asList("clicked CLICKABLE_EVENT", "pause")));
        assertFalse(player.isPlaying());

        // That card's second TextView goes back: resume is raised, the card is hidden and playback
        // continues.
        child(card, TextView.class, 1).performClick();
        assertEquals("resume", events.get(events.size() - 1));
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void otherSchemesOpenOutsideAndAStoreFailureIsReported() {
        config.setClickableConfig(new ClickableConfig("market://details?id=a", "Go", 1, 0));
        // A market scheme is not loaded in a card; it is started as an outside activity with that
        // data.
        child(play(), ClickableView.class, 0).performClick();
        assertEquals("market://details?id=a", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here a startActivity with no resolving activity throws, which the view reports as
        // PLAY_STORE_LOAD_ERROR.
        shadowOf(activity.getApplication()).checkActivities(true);
        child(play(), ClickableView.class, 0).performClick();
        assertEquals("failure PLAY_STORE_LOAD_ERROR", events.get(events.size() - 1));
    }

    @Test
    public void iconOpensThePrivacyCardInAWindow() {
        VideoAdView view = play();
        // 1100 ms is past the icon's 1000 ms.
        Loopers.advance(1100);
        child(view, IconView.class, 0).performClick();
        // The privacy card is added through the WindowManager, not inside the view, so the last
        // window view is taken.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        CardView card = (CardView) windows.get(windows.size() - 1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("https://example.com/privacy", shadowOf(child(card, CardWebView.class, 0)).getLastLoadedUrl());
        assertFalse(player.isPlaying());

        child(card, TextView.class, 1).performClick();
        // On close this card becomes GONE, not INVISIBLE like the clickable card.
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void soundButtonTurnsTheMovieSoundOff() {
        SoundButton button = child(play(), SoundButton.class, 0);
        button.performClick();
        assertEquals("sound false", events.get(events.size() - 1));
        assertFalse(button.isSoundOn());
        ShadowMediaPlayer shadow = shadowOf(player);
        // The sound toggle mutes the player itself, so its left volume reads 0.
        assertEquals(0f, shadow.getLeftVolume(), 0f);
    }

    @Test
    public void disabledAdShowsOnlyTheEndCard() {
        config.setDisabled(true);
        VideoAdView view = play();
        assertNull(child(view, MovieView.class, 0));
        assertNull(child(view, SkipButton.class, 0));
        assertNull(child(view, SoundButton.class, 0));
        // A disabled ad raises no prepared event, only start and then finish false.
        assertEquals(Arrays.asList("start", "finish false"), events);
        CardView endCard = child(view, CardView.class, 0);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        // The TextView that closes the ad in the first test is hidden on this end card.
        assertEquals(View.GONE, child(endCard, TextView.class, 0).getVisibility());
        // played again once finished, it only reloads the end card
        view.play();
        assertEquals(View.VISIBLE, endCard.getVisibility());
    }

    @Test
    public void nativeCheckPostedBeforeReleaseFindsNoMovie() throws Exception {
        config.setType(AdConfig.AdType.NATIVE_AD);
        VideoAdView view = play();
        // The checker runs on its own thread and hands its check to the UI thread, where the view
        // is released before the check runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        Thread.sleep(300);
        view.release();
        Loopers.advance(10);
        // The check found no movie after release, so no play time was recorded.
        assertEquals(0, view.getPlayTime());
    }

    @Test
    public void cardErrorsFollowTheNetwork() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Kept so the test can go back online later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        play();
        // With no network the end card url is reported as END_CARD_INVALID_URL as soon as play
        // starts.
        assertTrue(events.contains("failure END_CARD_INVALID_URL"));
        // 10100 ms passes the 10000 ms movie end; the end card then fails with NETWORK_ERROR, and
        // finish true is never raised.
        Loopers.advance(10100);
        assertEquals("failure NETWORK_ERROR", events.get(events.size() - 1));
        assertFalse(events.contains("finish true"));

        // online, a failing page is a load error, reported once a load
        shadowOf(manager).setActiveNetworkInfo(online);
        events.clear();
        CardWebView page = child(child(play(), CardView.class, 0), CardWebView.class, 0);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; it is sent twice for the same page load to check
        // that only one failure is counted.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "failed", "https://example.com/end");
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "failed", "https://example.com/end");
        assertEquals(1, events.stream().filter(e -> e.startsWith("failure")).count());
        assertTrue(events.contains("failure END_CARD_LOAD_ERROR"));
    }
}
