/*
 * Snaps a zoom factor to a fixed ladder of levels and steps up or down that ladder.
 * findNearestZoomIndex does the snapping for all three lookups, and toPercent converts a factor to
 * a whole percentage.
 */
package com.norsavex.core.browser;

public abstract class ZoomLevels  {

    private static final double[] ZOOM_LEVELS = {0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0};

    private static int findNearestZoomIndex(double zoom) {
        // Anything above the top level maps straight to it. Values below 0.5 go through the loop
        // and snap to 0.5 by distance.
        if (zoom > ZOOM_LEVELS[ZOOM_LEVELS.length - 1]) {
            return ZOOM_LEVELS.length - 1;
        }

        double diff = Double.MAX_VALUE;
        int result = -1;

        for (int i = 0; i < ZOOM_LEVELS.length; i++) {
            double currentDiff = Math.abs(zoom - ZOOM_LEVELS[i]);

            // Strict less-than keeps the lower level on a tie: 0.625 is 0.125 from both 0.5 and
            // 0.75 and resolves to 0.5.
            if (currentDiff < diff) {
                result = i;

                diff = currentDiff;
            }
        }

        // Stays -1 only for NaN, whose difference never compares as smaller, so the public methods
        // return null for it.
        return result;
    }

    public static Double nearestZoom(double zoom) {
        int index = findNearestZoomIndex(zoom);

        return index >= 0 ? ZOOM_LEVELS[index] : null;
    }

    /**
     * Steps one level above the nearest one: 1.1 snaps to 1.0 and returns 1.25. At 3.0 or above
     * there is no next level, and the result is null.
     */
    public static Double nextZoom(double zoom) {
        int index = findNearestZoomIndex(zoom);

        return index >= 0 && index != ZOOM_LEVELS.length - 1 ? ZOOM_LEVELS[index + 1] : null;
    }

    public static Double previousZoom(double zoom) {
        int index = findNearestZoomIndex(zoom);

        // At the bottom, for example 0.6 snapping to 0.5, there is no previous level and null is
        // returned.
        return index >= 0 && index != 0 ? ZOOM_LEVELS[index - 1] : null;
    }

    public static int toPercent(double zoom) {
        // The cast truncates toward zero: 1.5 gives 150 and 0.333 gives 33.
        return (int) (zoom * 100);
    }
}
