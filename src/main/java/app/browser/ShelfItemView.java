/*
 * A vertical, focusable tile with a title and a thumbnail area that is in one of three states: a
 * loading spinner, a scaled image, or a colored placeholder with text. createThumbnail builds the
 * framed drawable used by both the image state and the placeholder state. The view also carries
 * the bound item's id, URL, image URL and shelf type, so handlers that receive the view can read
 * them back. The title is kept only in the text view.
 */
package app.browser;

import app.cursor.ThemeAttributes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.ThumbnailUtils;

import java.util.ArrayList;

import unnamed.RoundedIconDrawable;

public class ShelfItemView extends LinearLayout {
    /**
     * Set by the view holder on bind; this class reads them only through the getters.
     */
    private String imageUrl;
    private long shelfItemId;
    private String shelfType;
    private FrameLayout thumbnailHolder;
    private TextView titleView;
    private String url;

    public ShelfItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shrinks the bitmap to fit the thumbnail box and never enlarges it, keeping its aspect ratio.
     * For a 200x100 box and a 400x400 bitmap, the width pass gives 0.5; the scaled height of 200
     * still exceeds 100, so the scale becomes 0.25. The resulting 100x100 image is drawn at (50,
     * 0) on a fresh 200x100 canvas.
     */
    private Drawable createThumbnail(Bitmap bitmap, Color thumbnailBackgroundColor) {
        Resources res = getContext().getResources();
        float cornerRadius = res.getDimension(R.dimen.rounded_corner_small_radius);
        int borderWidth = (int) res.getDimension(R.dimen.browser_home_screen_shelf_thumbnail_border_width);
        ArrayList layers = new ArrayList(2);
        if (bitmap != null) {
            float thumbnailWidth = res.getDimension(R.dimen.browser_home_screen_thumbnail_width);
            float thumbnailHeight = res.getDimension(R.dimen.browser_home_screen_thumbnail_height);
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float scale = 1.0F;
            if (bitmapWidth > thumbnailWidth) {
                scale = 1.0F * (thumbnailWidth / bitmapWidth);
            }

            if (bitmapHeight * scale > thumbnailHeight) {
                scale *= thumbnailHeight / (bitmapHeight * scale);
            }

            // If the scaled size truncates to zero pixels, the method returns null instead of an
            // empty layer, and showThumbnail then shows the placeholder.
            if ((int) (bitmapWidth * scale) > 0 && (int) (bitmapHeight * scale) > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
                Bitmap background = Bitmap.createBitmap((int) thumbnailWidth, (int) thumbnailHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(background);
                c.drawBitmap(bitmap, (thumbnailWidth - bitmapWidth * scale) / 2.0F, (thumbnailHeight - bitmapHeight * scale) / 2.0F, null);
                layers.add(new RoundedIconDrawable(background, cornerRadius));
            } else {
                return null;
            }
        }

        // The frame shape is added last, so it is drawn over the image. It gets a fill only when
        // there is no bitmap and a color was given, so it does not cover a real image.
        GradientDrawable shape = new GradientDrawable();
        if (bitmap == null && thumbnailBackgroundColor != null) {
            shape.setColor(thumbnailBackgroundColor.toArgb());
        }

        shape.setCornerRadius(cornerRadius);
        // The stroke color comes from a theme attribute, so the border follows the active theme.
        int strokeColor = ThemeAttributes.resolveAttrResourceId(R.attr.shelf_item_thumbnail_stroke, getContext());
        shape.setStroke(borderWidth, res.getColor(strokeColor));
        layers.add(shape);
        return new LayerDrawable((Drawable[]) layers.toArray(new Drawable[0]));
    }

    private void initView(Context context) {
        // Inflates the item layout into this view; the title and thumbnail holder lookups below
        // need it to have run first.
        inflate(context, R.layout.browser_home_screen_shelf_item, this);

        setId(R.id.home_screen_shelf_item);
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        setBackgroundResource(R.drawable.shelf_item_background);

        // Any tint on the foreground overlay blends in SCREEN mode, which only lightens the tile
        // beneath.
        Drawable selectedBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.shelf_control_foreground, context.getTheme());
        selectedBackground.setTintMode(PorterDuff.Mode.SCREEN);
        setForeground(selectedBackground);

        int padding = getResources().getDimensionPixelSize(R.dimen.browser_home_screen_shelf_item_padding);
        setPadding(padding, padding, padding, padding);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = findViewById(R.id.home_screen_shelf_item_title);
        thumbnailHolder = findViewById(R.id.home_screen_shelf_item_thumbnail_holder);
    }

    public void showThumbnail(Bitmap thumbnail, String title) {
        // A null bitmap still gives a frame-only drawable, so the placeholder branch runs only
        // when scaling collapses the image to zero size.
        Drawable drawable = createThumbnail(thumbnail, null);
        if (drawable != null) {
            ImageView imageView = thumbnailHolder.findViewById(R.id.thumbnail_image);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            View text = thumbnailHolder.findViewById(R.id.thumbnail_text);
            text.setVisibility(View.GONE);

            imageView.setVisibility(View.VISIBLE);

            View progress = thumbnailHolder.findViewById(R.id.progress_bar);
            progress.setVisibility(View.GONE);
        } else {
            Color placeholderColor = ThumbnailUtils.colorFromSeed(title);
            showPlaceholder(placeholderColor, title);
        }
    }

    /**
     * Sets the visibility of all three children, so it works from any previous state.
     */
    public void showPlaceholder(Color thumbnailBackgroundColor, String text) {
        ImageView imageView = thumbnailHolder.findViewById(R.id.thumbnail_image);
        imageView.setImageDrawable(createThumbnail(null, thumbnailBackgroundColor));

        TextView label = thumbnailHolder.findViewById(R.id.thumbnail_text);
        label.setText(text);

        imageView.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);

        View progress = thumbnailHolder.findViewById(R.id.progress_bar);
        progress.setVisibility(View.GONE);
    }

    /**
     * The view holder calls this when an item's URL changes, so a new item never briefly shows an
     * old thumbnail.
     */
    public void showLoading() {
        View imageView = thumbnailHolder.findViewById(R.id.thumbnail_image);
        imageView.setVisibility(View.GONE);

        View textView = thumbnailHolder.findViewById(R.id.thumbnail_text);
        textView.setVisibility(View.GONE);

        View progress = thumbnailHolder.findViewById(R.id.progress_bar);
        progress.setVisibility(View.VISIBLE);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getShelfItemId() {
        return shelfItemId;
    }

    public String getShelfType() {
        return shelfType;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShelfItemId(long shelfItemId) {
        this.shelfItemId = shelfItemId;
    }

    public void setShelfType(String shelfType) {
        this.shelfType = shelfType;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
