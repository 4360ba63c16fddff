package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.f;
import androidx.recyclerview.widget.i_2;

import com.norsavex.core.browser.R;

/**
 * Divider decoration for shelf lists, drawn with the shelves_divider drawable loaded using the
 * context's theme.
 */
public class ShelfDividerDecoration extends i_2 {
    public ShelfDividerDecoration(Context context) {
        super(context, 1); // vertical orientation

        Drawable divider =
                f.d(
                        context.getResources(),
                        R.drawable.shelves_divider,
                        context.getTheme());
        l(divider);
    }
}
