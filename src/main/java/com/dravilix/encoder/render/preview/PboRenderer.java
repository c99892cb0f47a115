package com.dravilix.encoder.render.preview;

/**
 * The preview renderer that reads frames back through pixel buffer objects.
 */
public class PboRenderer extends BaseRenderer {
    public PboRenderer(FrameListener frameListener) {
        super(frameListener);
    }
}
