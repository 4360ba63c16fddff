/*
 * Wraps an Android Surface in an EGL window surface built from an EglCore's display and config.
 * GLES drawing done after makeCurrent() reaches that Surface when swapBuffers() is called. Through
 * releaseSurface, the caller decides whether release() also releases the Android Surface.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an Android Surface, drawn through an EglCore's context.
 */
public class EglWindowSurface {
    private final EglCore core;
    private final Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    /**
     * With releaseSurface set, release() also releases the Android Surface.
     */
    public EglWindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        int[] attribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(core.display, core.config, surface, attribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create EGL window surface");
        }
    }

    public void makeCurrent() {
        // Binds this one surface for both drawing and reading, together with the core's context,
        // on the calling thread.
        if (!EGL14.eglMakeCurrent(core.display, eglSurface, eglSurface, core.getContext())) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers() {
        // Failure is reported through the return value rather than by an exception.
        return EGL14.eglSwapBuffers(core.display, eglSurface);
    }

    public void release() {
        EGL14.eglDestroySurface(core.display, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface) {
            surface.release();
        }
    }
}
