package com.brivetor.videoplay.karaok;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * BaseSurfaceController.java — one EGL window surface of a {@link GlRenderer}.
 */
public class BaseSurfaceController {
    protected GlRenderer renderer;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected BaseSurfaceController(GlRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * surface is a Surface or a SurfaceTexture.
     */
    public void createSurface(Object surface) {
        eglSurface = renderer.createWindowSurface(surface);
    }

    public void releaseSurface() {
        renderer.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent() {
        renderer.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return renderer.swapBuffers(eglSurface);
    }
}
