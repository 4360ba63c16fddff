/*
 * Surface helpers: equals decides whether two Surface objects refer to the same native surface,
 * and clear paints a surface fully transparent through a short-lived EGL context. equals reads the
 * private mNativeObject field by reflection, so it depends on that field existing in the
 * platform's Surface class. Any failure during the comparison makes equals report a mismatch.
 */
package com.norsavex.core.shared;

import android.opengl.GLES20;
import android.os.Parcel;
import android.view.Surface;

import java.lang.reflect.Field;

import unnamed.EglCore;
import unnamed.EglWindowSurface;

public class SurfaceUtils {
    private SurfaceUtils() {
        // Private constructor to prevent creating class instances.
    }

    private static long getNativeObject(Surface surface)
        throws IllegalAccessException, NoSuchFieldException {
        Class surfaceClass = Surface.class;
        Field nativeObjectField = surfaceClass.getDeclaredField("mNativeObject");
        nativeObjectField.setAccessible(true);

        return (long) nativeObjectField.get(surface);
    }

    public static boolean equals(Surface first, Surface second) {
        // Two nulls compare equal; one null and one non-null compare unequal through the reference
        // check in the else branch.
        if (first != null && second != null) {
            Parcel parcel = Parcel.obtain();
            Parcel parcel_copy = Parcel.obtain();
            boolean mismatchDetected = false;
            try {
                first.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                Surface firstSurface = Surface.CREATOR.createFromParcel(parcel);

                long firstNativeObject = SurfaceUtils.getNativeObject(firstSurface);

                second.writeToParcel(parcel_copy, 0);
                parcel_copy.setDataPosition(0);
                // The second surface's parcel data is read into the same copy, which replaces its
                // native handle, so both values come from surfaces rebuilt the same way.
                firstSurface.readFromParcel(parcel_copy);

                long secondNativeObject = SurfaceUtils.getNativeObject(firstSurface);

                // If mNativeObjects are equal for both surfaces
                // then surfaces are the same.
                if (firstNativeObject != secondNativeObject) {
                    mismatchDetected = true;
                }

                firstSurface.release();

            } catch (Exception ex) {
                mismatchDetected = true;
            } finally {
                parcel.recycle();
                parcel_copy.recycle();
            }

            return !mismatchDetected;
        } else {
            return first == second;
        }
    }

    public static void clear(Surface surface) {
        EglCore eglCore = new EglCore();
        EglWindowSurface eglSurface = new EglWindowSurface(eglCore, surface, false);

        eglSurface.makeCurrent();
        // All four components are 0, so the surface is cleared to transparent black; swapBuffers
        // runs before release so that the cleared frame is posted.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        eglSurface.swapBuffers();

        eglSurface.release();
        eglCore.release();
    }
}
