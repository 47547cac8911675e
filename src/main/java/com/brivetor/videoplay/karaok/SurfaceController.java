/*
 * Owns a GL surface built for a renderer from either a Surface or a SurfaceTexture; release calls
 * releaseSurface and, if asked, releases the Surface too.
 */
package com.brivetor.videoplay.karaok;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * SurfaceController.java — GL surface created from a {@link Surface} or a
 * {@link SurfaceTexture} and bound to a {@link GlRenderer}.
 */
public class SurfaceController extends BaseSurfaceController {
    private Surface surface;
    /**
     * Only the Surface constructor sets this; when true, release also releases the Surface passed
     * in.
     */
    private boolean releaseOnClose;

    public SurfaceController(GlRenderer renderer, Surface surface,
                             boolean releaseOnClose) {
        super(renderer);
        createSurface(surface);
        this.surface = surface;
        this.releaseOnClose = releaseOnClose;
    }

    public SurfaceController(GlRenderer renderer, SurfaceTexture texture) {
        super(renderer);
        createSurface(texture);
    }

    public void release() {
        releaseSurface();
        if (surface != null) {
            if (releaseOnClose) {
                surface.release();
            }
            surface = null;
        }
    }

    /**
     * Rebuilds the GL surface for a new renderer; this works only when the controller was built
     * from a Surface.
     */
    public void setCallback(GlRenderer renderer) {
        if (surface != null) {
            this.renderer = renderer;
            createSurface(surface);
        } else {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
    }
}
