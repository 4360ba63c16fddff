/*
 * Public entry point that delegates straight to NullSafeComparator.compareNullSafe.
 */
package unnamed;

abstract public class NullSafeComparators extends ComparatorExtension {
    public static int compareNullSafe(Comparable left, Comparable right) {
        return NullSafeComparator.compareNullSafe(left, right);
    }
}
