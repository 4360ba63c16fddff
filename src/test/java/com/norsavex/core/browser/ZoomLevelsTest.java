/*
 * Checks that ZoomLevels steps up and down from a factor, returns null past either end of its
 * range or for NaN, and turns a factor into a percentage.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomLevelsTest {
    @Test
    public void stepsFromTheNearestLevel() {
        assertEquals(1.25, ZoomLevels.nextZoom(1.1), 0);
        assertEquals(0.75, ZoomLevels.previousZoom(1.1), 0);
        assertEquals(0.75, ZoomLevels.nearestZoom(0.875), 0);
        assertNull(ZoomLevels.nextZoom(5.0));
        assertNull(ZoomLevels.previousZoom(0.1));
        assertNull(ZoomLevels.nearestZoom(Double.NaN));
        // 0.999 gives 99 rather than 100, so the percentage is cut off, not rounded.
        assertEquals(99, ZoomLevels.toPercent(0.999));
    }
}
