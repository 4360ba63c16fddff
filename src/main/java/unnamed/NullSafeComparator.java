/*
 * Orders Comparables with null first. The same reference, including two nulls, gives 0; (null,
 * "a") gives -1; ("a", null) gives 1; two non-null values use left.compareTo(right).
 */
package unnamed;

abstract class NullSafeComparator {
    public static int compareNullSafe(Comparable left, Comparable right) {
        // Test for reference equality.
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return left.compareTo(right);
    }
}
