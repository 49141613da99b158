/*
 * Checks how setParams filters a worker's custom pairs against limits from the noad_reward config.
 * The test waits for that config before copying its settings into a 6999 worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MovieAdapterBaseTest extends MediationTestBase {

    @Test
    public void setParamsKeepsValidPairsWithinTheConfigLimits() {
        AdfurikunSdk.initialize(activity);
        // Its config allows keys of 5 characters, values of 3 and 2 pairs.
        MovieMediator mediator = new MovieMediator("noad_reward", 12);
        waitFor(() -> mediator.getConfig() != null);
        AdnetworkWorker worker = new AdnetworkWorker_6999();
        worker.settings = mediator.settings;
        worker.logger = AdLogger.getInstance(activity);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("longerKey", "v1");
        params.put("bad key", "x");
        params.put("ok", "bad!");
        params.put("", "x");
        params.put("k2", "value");
        params.put("k3", "z");
        // Traced: longerKey is cut to longe; the key with a space, the empty key and the value
        // bad! are dropped; k2's value is cut to val; and k3 is left out because two pairs are
        // already kept.
        worker.setParams(params);
        Map<String, String> kept = new LinkedHashMap<>();
        kept.put("longe", "v1");
        kept.put("k2", "val");
        assertEquals(kept, worker.getParams());
    }
}
