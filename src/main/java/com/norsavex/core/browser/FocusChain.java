/*
 * Links the focusable views under a ViewGroup into a chain of next-focus ids. collectFocusables
 * flattens a range of children into a list, and linkFocusChain pads that list with null at both
 * ends and passes each view and its neighbours to a FocusLinker. defaultFocusLinker supplies a
 * linker that wires up and down to the neighbours and points left and right at the view itself.
 * findFirstFocusable is a separate breadth-first lookup.
 */
package com.norsavex.core.browser;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class FocusChain {
    /**
     * from and to are inclusive child indices. The null padding gives the first view a null prev
     * and the last a null next: focusables A and B become [null, A, B, null], which yields link(A,
     * null, B) and link(B, A, null).
     */
    public static void linkFocusChain(ViewGroup parent, int from, int to, FocusLinker linker) {
        List<View> children = new ArrayList<>();

        children.add(null);
        children.addAll(collectFocusables(parent, from, to));
        children.add(null);

        for (int i = 1; i < children.size() - 1; i++) {
            linker.link(children.get(i), children.get(i - 1), children.get(i + 1));
        }
    }

    public static void linkChildrenFocusChain(ViewGroup parent, FocusLinker linker) {
        int nChildren = parent.getChildCount();

        // With no children, to becomes -1, so the range 0..-1 is empty and nothing is linked.
        linkFocusChain(parent, 0, (nChildren != 0 ? nChildren - 1 : -1), linker);
    }

    /**
     * Searches breadth-first, so shallower views are found first. ViewGroups are only searched
     * through and never returned, and a tree with no focusable leaf throws RuntimeException.
     */
    public static View findFirstFocusable(View target) {
        Queue<View> viewQueue = new LinkedList<>();

        viewQueue.offer(target);

        while (!viewQueue.isEmpty()) {
            View currentView = viewQueue.poll();

            if (currentView instanceof ViewGroup) {
                ViewGroup currentGroup = (ViewGroup) currentView;

                for (int i = 0; i < currentGroup.getChildCount(); i++) {
                    viewQueue.offer(currentGroup.getChildAt(i));
                }
            } else if (currentView.isFocusable()) {
                return currentView;
            }
        }

        throw new RuntimeException("Should not no focusable views");
    }

    /**
     * A child that is focusable, enabled and visible is added as it is, and its own children are
     * not searched. Any other ViewGroup is searched recursively, so focusables inside a qualifying
     * group never reach the list.
     */
    private static List<View> collectFocusables(ViewGroup parent, int from, int to) {
        List<View> children = new ArrayList<>();

        for (int i = from; i <= to; i++) {
            View v = parent.getChildAt(i);

            if (v.isFocusable() && v.isEnabled() && v.getVisibility() == View.VISIBLE) {
                children.add(v);
            } else if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                int childCount = g.getChildCount();

                if (childCount > 0) {
                    children.addAll(collectFocusables(g, 0, childCount - 1));
                }
            }
        }

        return children;
    }

    public static FocusLinker defaultFocusLinker() {
        return FocusChain::linkViews;
    }

    /**
     * A missing neighbour makes the view point at itself, so focus stays put at each end of the
     * chain. Left and right always point at the view itself.
     */
    private static void linkViews(View target, View prev, View next) {
        target.setNextFocusUpId(prev != null ? prev.getId() : target.getId());
        target.setNextFocusDownId(next != null ? next.getId() : target.getId());
        target.setNextFocusLeftId(target.getId());
        target.setNextFocusRightId(target.getId());
    }

    public interface FocusLinker {
        void link(View target, View prev, View next);
    }
}
