/*
 * Tests whether a view is the same as another or nested inside it, by walking up its parent chain
 * recursively.
 */
package com.norsavex.core.browser;

import android.view.View;
import android.view.ViewParent;

public abstract class ViewHierarchy {
    public static boolean isDescendantOf(View candidate, View possibleAncestor) {
        // A view counts as its own descendant.
        if (candidate == possibleAncestor) return true;

        ViewParent parent = candidate.getParent();

        // The walk returns false at the first parent that is not a View, such as the window root,
        // or at a view with no parent.
        if (parent != null && parent instanceof View) {
            return isDescendantOf((View) parent, possibleAncestor);
        }

        return false;
    }
}
