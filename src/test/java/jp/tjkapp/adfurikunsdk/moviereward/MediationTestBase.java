package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.veltanex.sdk.SugarAdActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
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
    protected static StandInServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("adfurikun_delivery_url", server.getBaseUrl());
        metaData.putString("veltanex_ad_server_url", server.getBaseUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test configures the in-house SDK with its own zone, as a fresh process would.
        AdnetworkWorker_Sugar.configured = false;
        Field nativeConfigured = NativeAdWorker_Sugar.class.getDeclaredField("configured");
        nativeConfigured.setAccessible(true);
        nativeConfigured.setBoolean(null, false);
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
    protected static Activity startAdActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SugarAdActivity.class, intent).setup().get();
    }
}
