/*
 * Holds no members, and the private constructor blocks instantiation.
 */
package app.util;

public class Helpers {
	private Helpers() {}
}
