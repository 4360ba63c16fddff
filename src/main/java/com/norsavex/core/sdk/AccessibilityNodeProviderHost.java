/*
 * Serves accessibility queries that arrive through the IAccessibilityNodeProviderHost binder stub
 * by forwarding them to the client's AccessibilityNodeProvider. Each incoming call is wrapped in a
 * lambda and passed to ThreadUtils.b, and the result is cast back to the return type. Node bounds
 * are scaled by the client's ContentScale before they are returned. When the client has no
 * provider, both operations fall back to null or false.
 */
package com.norsavex.core.sdk;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.norsavex.core.shared.IAccessibilityNodeProviderHost;

/** @hide */
class AccessibilityNodeProviderHost extends IAccessibilityNodeProviderHost.Stub {
    public interface Client {
        AccessibilityNodeProvider getAccessibilityNodeProvider();

        ContentScale getContentScale();
    }

    public AccessibilityNodeProviderHost(Client client) {
        this.client = client;
    }

    /**
     * Returns false when the client has no provider.
     */
    private Boolean performProviderAction(int virtualViewId, int action, Bundle arguments) {
        return client.getAccessibilityNodeProvider() != null
                ? client.getAccessibilityNodeProvider().performAction(virtualViewId, action, arguments)
                : false;
    }

    private AccessibilityNodeInfo createScaledNodeInfo(int virtualViewId) {
        AccessibilityNodeInfo nodeInfo = client.getAccessibilityNodeProvider() != null
                ? client.getAccessibilityNodeProvider().createAccessibilityNodeInfo(virtualViewId)
                : null;
        if (nodeInfo != null) {
            Rect boundsInParent = new Rect();
            nodeInfo.getBoundsInParent(boundsInParent);
            // One Rect is reused for both bound sets: it first carries the parent-relative bounds
            // through scaleRect, then is refilled with the screen bounds and scaled again, so both
            // get the same ContentScale.
            boundsInParent = client.getContentScale().scaleRect(boundsInParent);
            nodeInfo.setBoundsInParent(boundsInParent);
            nodeInfo.getBoundsInScreen(boundsInParent);
            boundsInParent = client.getContentScale().scaleRect(boundsInParent);
            nodeInfo.setBoundsInScreen(boundsInParent);
        }
        return nodeInfo;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return (AccessibilityNodeInfo) org.chromium.base.ThreadUtils.b(
                () -> createScaledNodeInfo(virtualViewId));
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The lambda returns a boxed Boolean that is cast and unboxed here; performProviderAction
        // returns true or false in every case.
        return (Boolean) org.chromium.base.ThreadUtils.b(
                () -> performProviderAction(virtualViewId, action, arguments));
    }

    // Parent client.
    private final Client client;
}
