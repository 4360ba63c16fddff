package com.norsavex.core.browser.util;

import android.content.Context;
import android.graphics.Color;

import com.norsavex.core.browser.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Various utils for thumbnails.
 */
public abstract class ThumbnailUtils {
    private static final String THUMBNAIL_PREFIX = "thumbnail_";

    /**
     * nextInt's bound is exclusive, so channels fall in [34, 221], avoiding near-black and
     * near-white.
     */
    private static int nextChannelValue(Random r) {
        return 34 + r.nextInt(222 - 34);
    }

    /**
     * Get thumbnail drawable resource ID.
     *
     * @param context Calling context with access to package information.
     * @param thumbnail Thumbnail name.
     * @return Drawable resource ID.
     */
    public static int getThumbnailResId(Context context, String thumbnail) {
        // Returns 0 when no drawable named "thumbnail_" + name exists.
        return context.getResources().getIdentifier(THUMBNAIL_PREFIX + thumbnail,
                "drawable",
                context.getPackageName());
    }

    /**
     * Generate set of available thumbnail names.
     *
     * @return Thumbnail names set.
     */
    public static Set getThumbnailNames() {
        Set result = new HashSet();
        Field[] drawableFields = R.drawable.class.getFields();
        for (Field drawableField : drawableFields) {
            String fieldName = drawableField.getName();
            // This is a substring test, and the name is cut after the first underscore.
            // "thumbnail_news" gives "news", but "my_thumbnail_x" gives "thumbnail_x".
            if (fieldName.contains(THUMBNAIL_PREFIX)) {
                result.add(fieldName.substring(fieldName.indexOf("_") + 1));
            }
        }
        return result;
    }

    /**
     * Generate color from seed object's hash code.
     *
     * @param seed A seed for color generation.
     * @return Generated color.
     */
    public static Color colorFromSeed(String seed) {
        // Equal seeds always give equal colors. Channels are drawn in R, G, B order, so reordering
        // the calls changes every color.
        Random random = new Random(seed.hashCode());
        return Color.valueOf(nextChannelValue(random) / 255.0f,
                nextChannelValue(random) / 255.0f,
                nextChannelValue(random) / 255.0f,
                1.0f);
    }
}
