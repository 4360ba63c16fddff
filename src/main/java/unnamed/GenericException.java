/*
 * Checked exception with no fields or constructors beyond the defaults.
 */
package unnamed;

public final class GenericException extends Exception {
}
