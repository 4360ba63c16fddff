/*
 * One link in an empty abstract chain from NullSafeComparator up to NullSafeComparators; it adds
 * no members.
 */
package unnamed;

abstract class ComparatorExtension extends ComparatorIntermediate {}
