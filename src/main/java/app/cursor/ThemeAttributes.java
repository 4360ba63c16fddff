/*
 * Resolves a theme attribute through the context's theme, following references, and returns the
 * resulting resource id.
 */
package app.cursor;

import android.content.Context;
import android.util.TypedValue;

public abstract class ThemeAttributes {
    public static int resolveAttrResourceId(int resId, Context ctx) {
        TypedValue value = new TypedValue();
        ctx.getTheme().resolveAttribute(resId, value, true);
        return value.resourceId;
    }
}
