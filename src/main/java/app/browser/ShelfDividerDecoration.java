/*
 * Draws a themed drawable between the rows of a vertical RecyclerView list.
 */
package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.norsavex.core.browser.R;

public class ShelfDividerDecoration extends DividerItemDecoration {
    public ShelfDividerDecoration(Context context) {
        super(context, 1); // vertical orientation

        // Loaded with the context's theme so themed attributes in the drawable resolve; the result
        // replaces the default divider.
        Drawable divider =
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.shelves_divider,
                        context.getTheme());
        setDrawable(divider);
    }
}
