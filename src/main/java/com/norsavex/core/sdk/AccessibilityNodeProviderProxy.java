/*
 * Exposes a remote accessibility node tree on a local ViewGroup by forwarding each
 * AccessibilityNodeProvider call to the IAccessibilityNodeProviderHost that the client supplies,
 * then adjusting the returned nodes to the local view. The host node takes its position,
 * visibility, enabled state and names from the real view, while virtual nodes have their screen
 * bounds shifted by the view's on-screen location. Actions first update local focus or emit
 * focus-cleared events and are then sent to the host. Remote failures go to
 * Browser.handleRemoteException, and callers then get an empty node or false.
 */
package com.norsavex.core.sdk;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.norsavex.core.shared.IAccessibilityNodeProviderHost;

/** @hide */
class AccessibilityNodeProviderProxy extends AccessibilityNodeProvider {
    public interface Client {
        ViewGroup getView();
        IAccessibilityNodeProviderHost getAccessibilityNodeProviderHost();
    }

    public AccessibilityNodeProviderProxy(Client client) {
        this.client = client;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        IAccessibilityNodeProviderHost host = client.getAccessibilityNodeProviderHost();
        if (host == null) {
            // With no host yet, an empty obtained node is returned rather than null, so every
            // return path of this method yields a node object.
            return AccessibilityNodeInfo.obtain();
        }

        AccessibilityNodeInfo nodeInfo = null;
        try {
            nodeInfo = host.createAccessibilityNodeInfo(virtualViewId);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
        if (nodeInfo == null) {
            return AccessibilityNodeInfo.obtain();
        }

        final ViewGroup view = client.getView();
        if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
            // For the host view, the real view's own node supplies the bounds and flags and
            // overrides whatever the remote node reported; viewNodeInfo is recycled once they are
            // copied.
            AccessibilityNodeInfo viewNodeInfo = AccessibilityNodeInfo.obtain(client.getView());
            view.onInitializeAccessibilityNodeInfo(viewNodeInfo);
            ViewParent parent = view.getParentForAccessibility();
            if (parent instanceof View) {
                nodeInfo.setParent((View) parent);
            }
            Rect bounds = new Rect();
            viewNodeInfo.getBoundsInParent(bounds);
            nodeInfo.setBoundsInParent(bounds);
            viewNodeInfo.getBoundsInScreen(bounds);
            nodeInfo.setBoundsInScreen(bounds);
            nodeInfo.setVisibleToUser(viewNodeInfo.isVisibleToUser());
            nodeInfo.setEnabled(viewNodeInfo.isEnabled());
            nodeInfo.setPackageName(viewNodeInfo.getPackageName());
            nodeInfo.setClassName(viewNodeInfo.getClassName());
            viewNodeInfo.recycle();
        } else {
            // Remote screen bounds are treated as relative to the view: for example bounds (10,
            // 20, 110, 70) with the view at (0, 300) on screen become (10, 320, 110, 370).
            int[] positionOnScreen = new int[2];
            view.getLocationOnScreen(positionOnScreen);
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);
            bounds.offset(positionOnScreen[0], positionOnScreen[1]);
            nodeInfo.setBoundsInScreen(bounds);
            nodeInfo.setPackageName(view.getContext().getPackageName());
        }
        nodeInfo.setImportantForAccessibility(view.isImportantForAccessibility());
        return nodeInfo;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        final ViewGroup view = client.getView();

        if (action == AccessibilityNodeInfo.ACTION_FOCUS
                || action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            // Focus and accessibility-focus actions need the host view to be focused first; if
            // requestFocus refuses, the action is reported as failed and never reaches the remote
            // host.
            if (!view.hasFocus()) {
                if (!view.requestFocus()) {
                    return false;
                }
            }
        } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
            if (virtualViewId == HOST_VIEW_ID) {
                view.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
            } else {
                // For a virtual node the event is built by hand, with the view and the virtual id
                // as its source, and is handed to requestSendAccessibilityEvent to be sent on.
                AccessibilityEvent event = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                event.setPackageName(view.getContext().getPackageName());
                event.setSource(view, virtualViewId);
                view.requestSendAccessibilityEvent(view, event);
            }
        }

        IAccessibilityNodeProviderHost host = client.getAccessibilityNodeProviderHost();
        if (host != null) {
            try {
                return host.performAction(virtualViewId, action, arguments);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }
        return false;
    }

    // Parent client.
    private final Client client;
}
