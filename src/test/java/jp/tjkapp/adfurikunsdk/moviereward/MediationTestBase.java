/*
 * Gives every mediation test the same host. Before each test it points the delivery url and
 * veltanex_ad_server_url at one server, makes every movie file report 2000 ms, builds a plain
 * activity and resets static SDK flags. After each test it destroys any ad activity the test
 * started. Tests drive the SDK through waitFor, which moves the main looper's clock 100 ms per
 * poll, and call startAdActivity only after the SDK has asked for its activity.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.veltanex.SdkConfig;
import com.veltanex.sdk.SugarAdActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;
import testsupport.Loopers;

/**
 * The host of the mediation tests: an activity whose app's meta-data points both SDKs at the
 * stand-in server, and a movie player that plays any file for 2 s.
 */
public abstract class MediationTestBase {
    /**
     * Static, so the server started by the first setUp, on a free port, is reused later rather
     * than started again.
     */
    protected static StandInServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();
    /**
     * Set only by startAdActivity; null tells destroyAdActivity there is nothing to end.
     */
    private ActivityController<SugarAdActivity> adActivity;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("adfurikun_delivery_url", server.getBaseUrl());
        metaData.putString("veltanex_ad_server_url", server.getBaseUrl());
        // The whole bundle is replaced, so a key that an earlier test removed is back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Any data source reports a 2000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.releaseAdfurikunMovieListener();
        // Each test configures the in-house SDK with its own zone, as a fresh process would; a
        // fetch whose answer an earlier test dropped with its looper no longer blocks the next.
        AdnetworkWorker_Sugar.configured = false;
        setStatic(NativeAdWorker_Sugar.class, "configured", false);
        setStatic(SdkConfig.class, "fetchingAdId", false);
    }

    /**
     * Reflection reaches private statics: the null receiver works because the fields are static,
     * and a wrong name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The ad activity ends its session only when destroyed, which the test host must do.
     */
    @After
    public void destroyAdActivity() {
        if (adActivity != null) {
            adActivity.pause().stop().destroy();
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        Loopers.waitUntil(() -> {
            Loopers.advance(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Starts the in-house ad activity that the SDK asked for.
     */
    protected void startAdActivity() {
        // Takes the next unconsumed started intent from the application, so it must follow the
        // play that asked for the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        adActivity = Robolectric.buildActivity(SugarAdActivity.class, intent).setup();
    }
}
