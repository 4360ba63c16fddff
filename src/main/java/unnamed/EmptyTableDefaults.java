/*
 * Concrete subclass with no members, created by TableDefaults.getInstance as the shared instance.
 */
package unnamed;

public final class EmptyTableDefaults extends TableDefaults {

}
