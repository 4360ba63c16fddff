/*
 * Builds an AudioPresentation for a presentation id. On API 29 and later it uses
 * AudioPresentationBuilders. Below that it reflectively calls the hidden eight-argument
 * constructor with an empty label map and fixed values for the other fields, and it returns null
 * if reflection fails.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.AudioPresentation;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

// Below API 29 there is no public AudioPresentation builder, so the hidden constructor is called
// through reflection.
public final class AudioPresentationBuilder {
    public static AudioPresentation build(int presentationId) {
        // The label map is used only on the reflection path below API 29.
        Map<Integer, CharSequence> labels = new HashMap<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return AudioPresentationBuilders.createBuilder(presentationId).build();
        }

        try {
            Constructor<AudioPresentation> constructor;

            constructor = AudioPresentation.class.getDeclaredConstructor(int.class, int.class, Map.class, String.class, int.class, boolean.class, boolean.class, boolean.class);
            constructor.setAccessible(true);

            return constructor.newInstance(presentationId, Integer.valueOf(-1), labels, "", Integer.valueOf(0), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false));
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException | NoSuchMethodException e) {
            // Any reflection failure, including an exception thrown inside the constructor and
            // wrapped in InvocationTargetException, is logged and gives null, so callers must
            // handle a null presentation.
            Logger.warning("AudioPresentationBuilder", e, "build(%s) failed", presentationId);
            return null;
        }
    }
}
