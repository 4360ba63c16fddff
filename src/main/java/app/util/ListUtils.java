/*
 * Builds read-only lists, using the shared empty list or a singleton list for zero or one element.
 */
package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {
	public static List empty() {
		return Collections.emptyList();
	}

	public static List singleton(Object object) {
		return Collections.singletonList(object);
	}

	public static List of(Object... objects) {
		switch(objects.length) {
		case 0:
			return empty();

		case 1:
			return singleton(objects[0]);

		default:
			// asList is backed by the caller's array, so later writes to that array show through
			// the list.
			return Collections.unmodifiableList(Arrays.asList(objects));
		}
	}
}
