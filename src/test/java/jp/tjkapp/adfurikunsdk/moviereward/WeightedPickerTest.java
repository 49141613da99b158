/*
 * Repeats 20 times because the picks may come out in a different order each run: two picks must
 * give B and C once each and never the zero-weight A, and a third pick must give null.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class WeightedPickerTest {

    @Test
    public void picksEachWeightedEntryOnceAndNeverAZeroWeight() {
        for (int run = 0; run < 20; run++) {
            WeightedPicker picker = new WeightedPicker();
            picker.add("a", 0, "A");
            picker.add("b", 2, "B");
            picker.add("c", 3, "C");
            Set<Object> picked = new HashSet<>();
            picked.add(picker.pick().getValue());
            picked.add(picker.pick().getValue());
            assertEquals(new HashSet<Object>(java.util.Arrays.asList("B", "C")), picked);
            assertNull(picker.pick());
        }
    }
}
