/*
 * Checks that a SugarNativeAdView built with the attribute-set constructor survives global layout
 * callbacks after destroy without gaining child views.
 */
package com.veltanex.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SugarNativeAdViewTest {

    @Test
    public void viewFromXmlTakesLayoutPassesAfterDestroy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SugarNativeAdView view = new SugarNativeAdView(activity, (AttributeSet) null);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // One layout pass before destroy and two after; the view must still have no children, so
        // layout passes after destroy must not build content.
        observer.dispatchOnGlobalLayout();
        view.destroy();
        observer.dispatchOnGlobalLayout();
        observer.dispatchOnGlobalLayout();
        assertEquals(0, view.getChildCount());
    }
}
