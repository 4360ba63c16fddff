// Stand-in for jni_zero's GEN_JNI (Chromium JNI generator, not served by a registry), under the
// name the code writes: the engine's natives behind the *Jni classes, each with its caller's
// signature. DEBUG = TESTING_ENABLED, TRACE = REQUIRE_MOCK.
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.chromium.ui.base.Clipboard;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.base.SelectFileDialog;
import org.chromium.ui.base.WindowAndroid;

public class UnsafeBridge {
    /**
     * Both flags are fixed false constants in this stub, unlike jni_zero's GEN_JNI, where
     * TESTING_ENABLED and REQUIRE_MOCK are plain static fields that test setup can switch on;
     * being final here, javac inlines false wherever they are read.
     */
    public static final boolean DEBUG = false;
    public static final boolean TRACE = false;

    public static native void clearRefFlag(long nativeClipboard, Clipboard caller);

    public static native void clearHandleRef(long nativeSelectFileDialogImpl, SelectFileDialog caller);

    public static native long allocateTagged(WindowAndroid caller, int id, float dipScale, boolean shouldOptIntoHdr);

    public static native void clearRefRun(long nativeWindowAndroid, WindowAndroid caller);

    public static native void flushField(long nativeWindowAndroid, WindowAndroid caller);

    public static native void putFloatArray(long nativeWindowAndroid, WindowAndroid caller, float[] matrix);

    public static native void putFloat(long nativeWindowAndroid, WindowAndroid caller, float newDensity);

    public static native void putBooleanSlot(long nativeWindowAndroid, WindowAndroid caller, boolean isVisible);

    public static native boolean checkLargeRecord(long nativeEventForwarder, EventForwarder caller,
            MotionEvent event, long timeMs, long eventTime, int action, int pointerCount,
            int historySize, int actionIndex, float pointerX0, float pointerY0, float pointerX1,
            float pointerY1, int pointerId0, int pointerId1, float touchMajor0, float touchMajor1,
            float touchMinor0, float touchMinor1, float orientation0, float orientation1,
            float tilt0, float tilt1, float rawX, float rawY, int toolType0, int toolType1,
            int buttonState, int metaState, int flags, boolean isTouchHandleEvent);

    public static native boolean checkRefOffset(long nativeEventForwarder, EventForwarder caller,
            MotionEvent event, long eventTime);

    public static native void putLongFlag(long nativeEventForwarder, EventForwarder caller,
            long nativeTouchEventWithLatencyInfo, boolean consumed);

    public static native boolean checkRefIndex(long nativeEventForwarder, EventForwarder caller,
            KeyEvent event, int flags);

    public static native boolean compareAndSwapRef(long nativeEventForwarder, EventForwarder caller,
            KeyEvent event);

    public static native void putComplexRecord(long nativeEventForwarder, EventForwarder caller,
            long timeMs, int action, float x, float y, int pointerId, float pressure,
            float orientationDeg, float tilt, int buttonState, int eventButton, int pointerCount,
            int toolType);

    public static native void putFloatSpan(long nativeEventForwarder, EventForwarder caller, float vx, float vy);

    public static native void putFloatFlags(long nativeEventForwarder, EventForwarder caller,
            long eventTimeMs, float hintX, float hintY, boolean targetViewport, boolean fromGamepad);

    public static native void putFloatPair(long nativeEventForwarder, EventForwarder caller, float dx, float dy);

    public static native void putLayoutRecord(long nativeEventForwarder, EventForwarder caller,
            int type, float x, float y, float deltaX, float deltaY, String[] modifierNames,
            String mappingName);

    public static native void freeSlotAlt(long nativePtr);

    public static native String escapeString(String switchKey);

    public static native void logArray(String[] switches);

    public static native void logWarning(String switchString);

    public static native void logStrings(String[] array);

    public static native boolean hasNamedFlag(String switchString);

    public static native boolean checkNamed(long featureMap, String featureName);

    public static native boolean checkNamedPair(long featureMap, String featureName, String paramName,
            boolean defaultValue);
}
