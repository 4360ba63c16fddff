/*
 * Concatenates object arrays into one new array, keeping the order of the inputs.
 */
package app.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils {
	private ArrayUtils() {}

	public static Object[] concat(Object[]... arrays) {
		if(arrays.length == 0) {
			@SuppressWarnings("unchecked")
			Object[] result = (Object[]) Array.newInstance(arrays.getClass(), 0);
			return result;
		}

		int length = 0;
		for(int i = 0; i < arrays.length; i++) {
			length += arrays[i].length;
		}

		// copyOf pads the first array with nulls up to the full length and keeps its runtime
		// element type. For example, [a,b] and [c] first give [a,b,null], and then c is copied in
		// at index 2.
		Object[] dest = Arrays.copyOf(arrays[0], length);
		int destPos = arrays[0].length;

		for(int i = 1; i < arrays.length; i++) {
			Object[] obj = arrays[i];
			int len = obj.length;

			System.arraycopy(obj, 0, dest, destPos, len);
			destPos += len;
		}

		return dest;
	}
}
