/*
 * Frame layout holding a top ribbon and a content area that slide as a pair. Focus entering the
 * content hides the ribbon above the top edge, and focus entering the ribbon brings it back and
 * pushes the content down by the ribbon's height. focusSearch keeps D-pad focus inside each region
 * and crosses only downward from the ribbon or upward from the content. While touch exploration is
 * on, both regions are focusable. When they slide, the outgoing region is hidden from
 * accessibility at once, and the incoming one is exposed when its animation ends. A listener hears
 * which region gained focus.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

public class BrowserMainLayout extends FrameLayout {
    private Ribbon ribbon;
    private ContentAnchor contentAnchor;
    private AccessibilityManager accessibilityManager;
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;
    private RibbonStateListener listener;

    /**
     * While the ribbon is hidden, its node reports the strip just above the screen as its bounds
     * and still claims to be visible, so accessibility services can reach it. For example, with a
     * ribbon 120 px high, top becomes -120 and bottom 0, and left and right stay as measured.
     */
    private final View.AccessibilityDelegate accessibilityDelegate = new AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (ribbonShown) {
                return;
            }

            Rect bounds = new Rect();
            info.getBoundsInScreen(bounds);
            bounds.top = - ribbon.getHeight();
            bounds.bottom = 0;

            info.setBoundsInScreen(bounds);
            info.setVisibleToUser(true);
        }
    };

    public BrowserMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Called with the current touch-exploration state, so both regions are focusable only while
     * touch exploration is on.
     */
    private void setChildrenFocusable(boolean mode) {
        ribbon.setFocusable(mode);
        contentAnchor.setFocusable(mode);

    }

    private void initViews(Context context) {
        // inflate attaches browser_main to this layout, which is why the findViewById calls below
        // find the two regions.
        inflate(context, R.layout.browser_main, this);

        ribbon = findViewById(R.id.top_ribbon);
        contentAnchor = findViewById(R.id.content_anchor);

        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        touchExplorationListener = this::onTouchExplorationChanged;
        setChildrenFocusable(accessibilityManager.isTouchExplorationEnabled());

        ribbon.setAccessibilityDelegate(accessibilityDelegate);
        // ribbonShown starts false, so this call does not return early. With the ribbon not yet
        // laid out, it takes the deferred branch.
        setRibbonShown(true);
    }

    /**
     * The show variants set children-added to true and mark the container not important. The hide
     * variants set false and YES, so the container itself becomes the single node.
     */
    private void showContentAccessibility() {
        contentAnchor.setChildrenAddedForAccessibility(true);
        contentAnchor.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void hideContentAccessibility() {
        contentAnchor.setChildrenAddedForAccessibility(false);
        contentAnchor.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void showRibbonAccessibility() {
        ribbon.setChildrenAddedForAccessibility(true);
        ribbon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void hideRibbonAccessibility() {
        ribbon.setChildrenAddedForAccessibility(false);
        ribbon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void onTouchExplorationChanged(boolean enabled) {
        setChildrenFocusable(enabled);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // When focus is at the ribbon's edge, pressing down jumps to the content, and any other
        // direction keeps the current focus. The content branch below mirrors this for up.
        if (ViewHierarchy.isDescendantOf(focused, ribbon)) {
            View next = FocusFinder.getInstance().findNextFocus(ribbon, focused, direction);
            if (next != null) {
                return next;
            }
            return direction == View.FOCUS_DOWN
                    ? contentAnchor
                    : focused;
        }

        if (ViewHierarchy.isDescendantOf(focused, contentAnchor)) {
            View next = FocusFinder.getInstance().findNextFocus(contentAnchor, focused, direction);
            if (next != null) {
                return next;
            }
            return direction == View.FOCUS_UP
                    ? ribbon
                    : focused;
        }

        // Focus outside both regions uses the default search.
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // The touch-exploration listener is attached only while the layout is visible.
        // Focusability is resynced on show because the state may have changed while the listener
        // was detached.
        if (isVisible) {
            accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener);
            setChildrenFocusable(accessibilityManager.isTouchExplorationEnabled());
        } else {
            accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener);
        }
        super.onVisibilityAggregated(isVisible);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The region gaining focus drives the slide before the focus change is passed up.
        if (child == contentAnchor) {
            if (ribbonShown) {
                setRibbonShown(false);
            }
            if (listener != null) {
                listener.onContentFocused();
            }
        } else if (child == ribbon) {
            if (!ribbonShown) {
                setRibbonShown(true);
            }
            if (listener != null) {
                listener.onRibbonFocused();
            }
        }
        super.requestChildFocus(child, focused);
    }

    private boolean ribbonShown;
    private void setRibbonShown(boolean shown) {
        // Repeating the same state is a no-op, so running animations are not restarted.
        if (shown == ribbonShown) {
            return;
        }
        ribbonShown = shown;

        // Before layout, the ribbon's height is 0, so the move is deferred to the first layout and
        // applied without animation.
        if (ribbon.isLaidOut()) {
            if (ribbonShown) {
                hideContentAccessibility();

                // With a ribbon 120 px high, showing moves the ribbon to 0 and the content to 120,
                // and hiding moves the ribbon to -120 and the content to 0. The end actions expose
                // the region that arrived and announce the change.
                ribbon.animate().translationY(0).withEndAction(this::focusAddressBar).start();
                contentAnchor.animate().translationY(ribbon.getHeight()).withEndAction(this::announceContentChange).start();
            } else {
                hideRibbonAccessibility();

                ribbon.animate().translationY(-ribbon.getHeight()).withEndAction(this::announceRibbonChange).start();
                contentAnchor.animate().translationY(0).withEndAction(this::onContentAnimationEnd).start();
            }
        } else {
            ribbon.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removes itself so the deferred positioning runs once. It reads ribbonShown
                    // at layout time, so the latest state wins.
                    ribbon.removeOnLayoutChangeListener(this);
                    if (ribbonShown) {
                        ribbon.setTranslationY(0);
                        showRibbonAccessibility();

                        contentAnchor.setTranslationY(ribbon.getHeight());
                        hideContentAccessibility();
                    } else {
                        ribbon.setTranslationY(-ribbon.getHeight());
                        hideRibbonAccessibility();
                        contentAnchor.setTranslationY(0);
                        showContentAccessibility();
                    }
                }
            });
        }
    }


    /**
     * The content is exposed only after it finishes sliding. With touch exploration on, focus
     * moves to the active content, if there is any.
     */
    private void onContentAnimationEnd() {
        showContentAccessibility();
        if (accessibilityManager.isTouchExplorationEnabled()) {
            View content = contentAnchor.getActiveContent();
            if (content != null) {
                content.requestFocus();
            }
        }
    }

    private void focusAddressBar() {
        showRibbonAccessibility();
        if (accessibilityManager.isTouchExplorationEnabled()) {
            View addressBar = ribbon.findViewById(R.id.address_bar);
            addressBar.requestFocus();
        }
    }

    private void announceRibbonChange() {
        ribbon.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    private void announceContentChange() {
        contentAnchor.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public interface RibbonStateListener {
        void onRibbonFocused();

        void onContentFocused();
    }

    /**
     * Holds one listener; each call replaces it, and null stops the callbacks.
     */
    public void setClient(RibbonStateListener listener) {
        this.listener = listener;
    }
}
