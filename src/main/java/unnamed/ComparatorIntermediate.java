/*
 * Empty abstract layer directly above NullSafeComparator in that same inheritance chain.
 */
package unnamed;

abstract class ComparatorIntermediate extends NullSafeComparator {}
