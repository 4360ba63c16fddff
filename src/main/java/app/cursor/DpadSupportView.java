/*
 * Subclasses VirtualCursorWebView and overrides drag, pan and indicator methods with empty bodies,
 * so calling them does nothing here.
 */
package app.cursor;

import android.content.Context;

public class DpadSupportView extends VirtualCursorWebView {

	public DpadSupportView(Context context) {
		super(context);
	}

	@Override
	public void startDragMode() {
		return;
	}

	@Override
	public void startPanMode() {
		return;
	}

	@Override
	public void endDragMode() {
		return;
	}

	@Override
	public void endPanMode() {
		return;
	}

	@Override
	public void showDpadIndicator() {
		return;
	}
    
}
