/*
 * String helpers. isBlank treats null, empty and whitespace-only text alike.
 */
package app.util;

import java.util.regex.Pattern;

public class StringUtils2 {
	private StringUtils2() {}

	private static final Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)\\}");

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
