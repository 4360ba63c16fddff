/*
 * Converts milliseconds to whole seconds by truncating, so 2500 gives 2. The value -1 passes
 * through unchanged.
 */
package app.util;

abstract public class TimeUtils {

	public static int toSeconds(int milliSeconds) {
		int seconds;
		if (milliSeconds != -1) {
			seconds = milliSeconds / 1000;
		} else {
			seconds = -1;
		}

		return seconds;
	}
}
