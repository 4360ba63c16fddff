/*
 * A span whose click is forwarded to an accessibility node: onClick puts this span's id into a
 * Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID and asks the stored node to perform the stored
 * action with it, so the handler can tell which span was clicked.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    private final AccessibilityNodeInfoCompat mNodeInfo;
    private final int mActionId;
    private final int mAccessibilityClickableSpanId;

    public AccessibilityClickableSpan(
            int spanId, AccessibilityNodeInfoCompat nodeInfo, int clickableSpanActionId) {
        mAccessibilityClickableSpanId = spanId;
        mNodeInfo = nodeInfo;
        mActionId = clickableSpanActionId;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", mAccessibilityClickableSpanId);
        mNodeInfo.performAction(mActionId, arguments);
    }
}
