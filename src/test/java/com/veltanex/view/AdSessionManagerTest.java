/*
 * Checks AdSessionManager's duplicate filter. recordState marks an event as sent, and canProceed
 * answers whether it may pass again. Start and finish pass once per playback, while points and
 * clicks are kept per value. A pause keeps the record, and endSession clears it.
 */
package com.veltanex.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltanex.AdSession.AdState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSessionManagerTest {

    @Test
    public void eventsPassOnceUntilThePlaybackIsReset() {
        AdSessionManager session = new AdSessionManager();
        assertTrue(session.canProceed(AdState.AD_START, null));
        session.recordState(AdState.AD_START, null);
        session.recordState(AdState.AD_FINISH, null);
        assertFalse(session.canProceed(AdState.AD_START, null));
        assertFalse(session.canProceed(AdState.AD_FINISH, null));
        // Skip was never recorded, so it still passes.
        assertTrue(session.canProceed(AdState.AD_SKIP, null));

        // points and clicks pass once per url; a point without one always passes
        session.recordState(AdState.AD_POINT, "half");
        session.recordState(AdState.AD_POINT, "");
        session.recordState(AdState.AD_CLICK, "https://example.com/a");
        assertFalse(session.canProceed(AdState.AD_POINT, "half"));
        // Points are keyed by name: "half" is spent but "end" is not.
        assertTrue(session.canProceed(AdState.AD_POINT, "end"));
        assertTrue(session.canProceed(AdState.AD_POINT, ""));
        assertFalse(session.canProceed(AdState.AD_CLICK, "https://example.com/a"));
        assertTrue(session.canProceed(AdState.AD_CLICK, "https://example.com/b"));

        // a pause keeps them; the session's end resets them
        session.pauseSession();
        assertFalse(session.canProceed(AdState.AD_START, null));
        assertFalse(session.canProceed(AdState.AD_POINT, "half"));
        // Both the one-time events and the per-value records are cleared.
        session.endSession();
        assertTrue(session.canProceed(AdState.AD_START, null));
        assertTrue(session.canProceed(AdState.AD_POINT, "half"));
    }
}
