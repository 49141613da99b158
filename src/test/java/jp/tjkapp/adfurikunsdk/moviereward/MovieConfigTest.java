/*
 * Checks MovieConfig.parse, which must give null on JSON it cannot use and otherwise fill in the
 * interval, the ta_off flag and the per-network entries. Also checks sortAdnetworks, which must
 * put entries with larger weights first and entries without weights last. The last test runs in a
 * separate Robolectric sandbox, so SDK statics start unset and the first sort meets an
 * uninitialized SDK.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MovieConfigTest extends MediationTestBase {

    private MovieConfig parse(String json) {
        return MovieConfig.parse(activity, "app", json, false);
    }

    @Test
    public void parseKeepsTheDefaultIntervalBelowTheMinimumAndReadsTaOff() {
        // Truncated JSON gives null, and so does a settings entry that holds only an empty weight.
        assertNull(parse("{\"banner_kind\": 12,"));
        assertNull(parse("{\"settings\": [{\"weight\": {}}]}"));

        // An interval of 30 is refused and the 3600 default stays, while 120 is kept; of the
        // values tried, ta_off is true only for 1.
        MovieConfig low = parse("{\"next_load_interval\": 30, \"ta_off\": 1}");
        assertEquals(3600, low.nextLoadInterval);
        assertTrue(low.taOff);
        MovieConfig high = parse("{\"next_load_interval\": 120, \"ta_off\": 2}");
        assertEquals(120, high.nextLoadInterval);
        assertFalse(high.taOff);
    }

    @Test
    public void parseSettingsReadsWeightsAndWorkerSettings() {
        // Param values keep their JSON shape in the extras: a string stays a string, an array
        // becomes a String array, and an object becomes a HashMap with string values.
        MovieConfig conf = parse("{\"settings\": [{\"adnetwork_key\": \"6002\", \"test_flg\": \"1\", \"weight\": {\"en\": 5},"
                + " \"param\": {\"zone_id\": \"z\", \"all_zones\": [\"a\", \"b\"], \"fp\": {\"z\": \"150\"}}}]}");
        AdnetworkEntry entry = conf.adnetworks.get(0);
        assertEquals("6002", entry.adnetworkKey);
        assertEquals("1", entry.testFlag);
        assertEquals(Integer.valueOf(5), entry.weights.get("en"));
        Bundle extras = entry.getExtras();
        assertEquals("z", extras.getString("zone_id"));
        assertArrayEquals(new String[]{"a", "b"}, extras.getStringArray("all_zones"));
        assertEquals("150", ((HashMap<?, ?>) extras.getSerializable("fp")).get("z"));
    }

    @Test
    public void sortAdnetworksPutsHeavierWeightsFirst() {
        AdfurikunSdk.initialize(activity);
        // Weights of en 30 and ja 30 must outrank 10 and 10, and the entry with no weight goes
        // last.
        MovieConfig conf = parse("{\"settings\": [{\"adnetwork_key\": \"light\", \"weight\": {\"en\": 10, \"ja\": 10}},"
                + " {\"adnetwork_key\": \"none\"}, {\"adnetwork_key\": \"heavy\", \"weight\": {\"en\": 30, \"ja\": 30}}]}");
        conf.accumulateCounts();
        conf.sortAdnetworks("app");
        assertEquals("heavy", conf.adnetworks.get(0).adnetworkKey);
        assertEquals("light", conf.adnetworks.get(1).adnetworkKey);
        assertEquals("none", conf.adnetworks.get(2).adnetworkKey);
    }

    // Its own sandbox, as a fresh process whose first config is sorted before the SDK is set up.
    @Test
    @Config(instrumentedPackages = "jp.tjkapp.adfurikunsdk.moviereward")
    public void sortAdnetworksBeforeAndAfterTheSdkIsInitialized() {
        MovieConfig conf = parse("{\"settings\": [{\"adnetwork_key\": \"none\"}, {\"adnetwork_key\": \"heavy\", \"weight\": {\"en\": 30, \"ja\": 30}}]}");
        conf.accumulateCounts();
        // This first sort, before initialize, only has to run without throwing; the order is
        // checked after the second sort.
        conf.sortAdnetworks("app");
        AdfurikunSdk.initialize(activity);
        waitFor(() -> AdfurikunSdk.getAdfurikunId() != null);
        conf.sortAdnetworks("app");
        assertEquals("heavy", conf.adnetworks.get(0).adnetworkKey);
    }
}
