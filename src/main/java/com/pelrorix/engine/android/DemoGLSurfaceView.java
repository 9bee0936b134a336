package com.pelrorix.engine.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view: the engine renders through its AndroidRenderer.
 */
class DemoGLSurfaceView extends GLSurfaceView {

    public DemoGLSurfaceView(Context context) {
        super(context);
        AndroidRenderer renderer = new AndroidRenderer();
        renderer.mGLView = this;
        setRenderer(renderer);
    }
}
