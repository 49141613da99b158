/*
 * Starts StandInServer, runs the Host class through JUnit with this runner, stops the server and
 * exits with 0 on success or 1 on any failure. The runner points Robolectric at the example's
 * merged manifest and resource apk, both given as system properties. Host builds ExampleActivity
 * and pumps the main looper in 100 ms steps. On each pass it sets up any activity the app starts
 * and tears down any that finish. It stops once every ad has an outcome or 90 s of real time have
 * passed, then prints the outcomes.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import stubs.StandInServer;

/**
 * Starts the example app under Robolectric (the Android host here), with the stand-in server on
 * the port that example/AndroidManifest.xml names. Robolectric runs through JUnit's runner, so
 * this is one: it reads the example's manifest instead of the library's. Not a test.
 */
public class ExampleRunner extends RobolectricTestRunner {

    public ExampleRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // Both example.manifest and example.apk must be set as system properties, because
        // Properties throws on a null value.
        properties.setProperty("android_merged_manifest", System.getProperty("example.manifest"));
        properties.setProperty("android_resource_apk", System.getProperty("example.apk"));
        return properties;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(18923);
        // Host is annotated to run with this class, so JUnit builds an ExampleRunner for it.
        Result result = new JUnitCore().run(Host.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 1 when any failure was reported, 0 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The device's part: launches the app, then every activity that it starts, and runs the main
     * looper until each ad has an outcome.
     */
    @RunWith(ExampleRunner.class)
    @Config(sdk = 35)
    public static class Host {

        @Test
        public void run() throws Exception {
            // The device's media player: Robolectric's plays any movie, here for 3 s.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
            ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
            List<ActivityController<? extends Activity>> started = new ArrayList<>();
            // Wall-clock limit of 90 s. On timeout the loop just ends, and unfinished ads print as
            // not played.
            long end = System.currentTimeMillis() + 90000L;
            while (!app.get().isDone() && System.currentTimeMillis() < end) {
                // Advances the paused looper by 100 ms and runs whatever falls due, so a 1000 ms
                // postDelayed fires after ten passes.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Takes one started intent per pass; an intent without a component is skipped.
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // setup() takes the new activity through create, start and resume, so an ad
                    // screen the SDK opens actually runs.
                    started.add(Robolectric.buildActivity(type, intent).setup());
                }
                // A copy is walked so that removing from started mid-loop is allowed.
                for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
                    if (controller.get().isFinishing()) {
                        controller.pause().stop().destroy();
                        started.remove(controller);
                    }
                }
                Thread.sleep(10L);
            }
            // The app is torn down whether the loop ended by completion or by timeout.
            app.pause().stop().destroy();
            System.out.println("----");
            for (Map.Entry<String, String> entry : app.get().getResults().entrySet()) {
                System.out.println(entry.getKey() + " ad: " + entry.getValue());
            }
        }
    }
}
