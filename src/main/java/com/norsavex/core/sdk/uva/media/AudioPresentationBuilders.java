/*
 * Gives a static shortcut that builds an AudioPresentation.Builder for a presentation id.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;

public abstract class AudioPresentationBuilders {
    static public AudioPresentation.Builder createBuilder(int presentationId) {
        return new AudioPresentation.Builder(presentationId);
    }
}
