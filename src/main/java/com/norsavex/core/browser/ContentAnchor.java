package com.norsavex.core.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the tabs' content views and the home screen under the ribbon; the visible child is the
 * active content.
 */
public class ContentAnchor extends FrameLayout {
    /**
     * While false, the content reports no children to accessibility.
     */
    private boolean childrenAddedForAccessibility;

    public ContentAnchor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
        if (childrenAddedForAccessibility) super.addChildrenForAccessibility(outChildren);
    }

    public void setChildrenAddedForAccessibility(boolean childrenAddedForAccessibility) {
        this.childrenAddedForAccessibility = childrenAddedForAccessibility;

        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * The topmost visible child, or null when every child is hidden.
     */
    public View getActiveContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }
}
