/*
 * Holds an Android caption style as nullable values, so an unset property can be told apart from a
 * set one. fromCaptionStyle copies each colour and edge property only when the CaptionStyle
 * reports it as set and leaves the field null otherwise. A null style gives an instance whose
 * fields are all null. The getters return the stored values unchanged.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

public class CaptionStyleParams {

    /**
     * fromCaptionStyle leaves each of these Integer fields null when the property is unset, so
     * callers must check before unboxing.
     */
    private Integer backgroundColor;
    private Integer edgeColor;
    private Integer edgeType;
    private Integer foregroundColor;
    private Integer windowColor;
    private Typeface typeface;

    public CaptionStyleParams(Integer backgroundColor,
        Integer edgeColor, Integer edgeType, Integer foregroundColor,
        Integer windowColor, Typeface typeface) {

        this.backgroundColor = backgroundColor;
        this.edgeColor = edgeColor;
        this.edgeType = edgeType;
        this.foregroundColor = foregroundColor;
        this.windowColor = windowColor;
        this.typeface = typeface;
    }

    public static CaptionStyleParams fromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        // A null style maps to all-null fields rather than a null result, so fromCaptionStyle
        // always returns an instance.
        if (captionStyle == null) {
            return new CaptionStyleParams(null, null, null, null, null, null);
        }
        Integer backgroundColor = null;
        if (captionStyle.hasBackgroundColor()) {
            backgroundColor = captionStyle.backgroundColor;
        }

        Integer edgeColor = null;
        if (captionStyle.hasEdgeColor()) {
            edgeColor = captionStyle.edgeColor;
        }

        Integer edgeType = null;
        if (captionStyle.hasEdgeType()) {
            edgeType = captionStyle.edgeType;
        }

        Integer foregroundColor = null;
        if (captionStyle.hasForegroundColor()) {
            foregroundColor = captionStyle.foregroundColor;
        }

        Integer windowColor = null;
        if (captionStyle.hasWindowColor()) {
            windowColor = captionStyle.windowColor;
        }

        // The typeface is copied without a has-check, unlike every other property.
        return new CaptionStyleParams(
            backgroundColor, edgeColor, edgeType, foregroundColor,
            windowColor, captionStyle.getTypeface());
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getEdgeColor() {
        return edgeColor;
    }

    public Integer getEdgeType() {
        return edgeType;
    }

    public Integer getForegroundColor() {
        return foregroundColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
