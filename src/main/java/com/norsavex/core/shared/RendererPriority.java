package com.norsavex.core.shared;

/**
 * Defines constants for setting renderer priorities on surfaces.
 *
 */
public class RendererPriority {
    /**
     * Renderer bound - usually video.
     */
    public final static int BOUND = 1;

    /**
     * Renderers are not important.
     */
    public final static int WAIVED = 0;

    /**
     * Renderer important - usually UI.
     */
    public final static int IMPORTANT = 2;
}
