/*
 * Turns joystick movement into fling gestures on a WebContents. One instance is attached per
 * WebContents through getOrSetUserData and is built by the factory on first request; the
 * constructor registers it as an IME event observer. onGenericMotion filters each axis through a
 * dead zone and starts a fling through the EventForwarder.
 */
package unnamed;

import android.view.InputDevice;
import android.view.MotionEvent;

import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.EventForwarder;

public class GamepadMotionForwarder implements ImeStateObserver, ContentsUserData {

    private boolean enabled;
    private final EventForwarder eventForwarder;

    public static GamepadMotionForwarder forContents(WebContents contents) {
        return (GamepadMotionForwarder) ((WebContentsImpl) contents).getOrSetUserData(
            GamepadMotionForwarder.class, InstanceFactory.getFactory());
    }

    private GamepadMotionForwarder(WebContents contents) {
        enabled = true;
        eventForwarder = contents.getEventForwarder();
        ImeAdapterImpl.fromWebContents(contents).addEventObserver(this);
    }

    @Override
    public void onWindowFocusChanged(boolean gainFocus, boolean isInputView) {
        // Gaining window focus turns forwarding off, and losing focus turns it back on.
        setEnabled(!gainFocus);
    }

    // Filter out small values to account for dead zones on physical gamepads.
    private static float getFilteredAxis(MotionEvent event, int axis) {
        float value = event.getAxisValue(axis);
        // For example, 0.15 becomes 0, while 0.5 is returned as -0.5, because values beyond the
        // dead zone have their sign flipped.
        if (Math.abs(value) <= 0.2f) return 0.0f;

        return -value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean onGenericMotion(MotionEvent event) {
        // Events are handled only when forwarding is on and the source includes the joystick
        // class; all others return false so other handlers can take them.
        if (enabled && (event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            float horizontalAxis = getFilteredAxis(event, MotionEvent.AXIS_X);
            float verticalAxis = getFilteredAxis(event, MotionEvent.AXIS_Y);
            // If both axes fall inside the dead zone, no fling starts and the event is left
            // unconsumed.
            if (horizontalAxis != 0.0f || verticalAxis != 0.0f) {
                eventForwarder.startFling(event.getEventTime(), horizontalAxis, verticalAxis, true, true);

                return true;
            }
        }

        return false;
    }

    private static abstract class InstanceFactory {

        /**
         * Shared lambda that lets getOrSetUserData build an instance lazily with the private
         * constructor.
         */
        private static final WebContentsImpl.UserDataFactory FACTORY =
            e -> new GamepadMotionForwarder(e);

        static WebContentsImpl.UserDataFactory getFactory() {
            return FACTORY;
        }
    }
}
