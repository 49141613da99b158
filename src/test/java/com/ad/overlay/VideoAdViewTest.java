package com.ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.Loopers;

@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

    private Activity activity;
    private FrameLayout root;
    private AdConfig config;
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
        root = new FrameLayout(activity);
        activity.setContentView(root);
        File movie = new File(activity.getCacheDir(), "movie.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 100));
        config = new AdConfig();
        config.setType(AdConfig.AdType.REWARD);
        config.setWidth(320);
        config.setHeight(180);
        config.setFile(movie);
        config.setVideoPath("https://example.com/end");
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
        Loopers.advance(200);
        view.play();
        Loopers.advance(10);
        return view;
    }

    // the n-th child of the given class
    private static <T extends View> T child(ViewGroup group, Class<T> type, int n) {
        for (int i = 0; i < group.getChildCount(); i++) {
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

        Loopers.advance(1000);
        assertTrue(events.contains("time 500"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        Loopers.advance(2500);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, clickable.getVisibility());

        CardView endCard = child(view, CardView.class, 0);
        Loopers.advance(7000);
        assertTrue(events.contains("finish true"));
        assertEquals(View.VISIBLE, endCard.getVisibility());

        child(endCard, android.widget.TextView.class, 0).performClick();
        assertEquals("close true", events.get(events.size() - 1));
        assertNull(view.getParent());
    }
}
