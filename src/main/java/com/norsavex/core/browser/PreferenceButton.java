/*
 * A composite row showing a label and the current value of one preference, both configured from
 * XML attributes. initViews inflates the layout, reads the label and preference key, and looks up
 * a resolver for that key. refreshValue then fills the value text. setNotImplemented adds a custom
 * drawable state for styling.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreferenceButton extends LinearLayout {

    static final int[] STATE_NOT_IMPLEMENTED = {R.attr.state_notImplemented};

    private TextView labelView;
    private TextView valueView;
    private String preferenceKey;
    private PreferenceResolver summaryProvider;
    private DefaultPreferences defaultValueHelper;
    private boolean notImplemented;

    public PreferenceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.preference_button, this);

        labelView = findViewById(R.id.preference_button_label);
        valueView = findViewById(R.id.preference_button_value);

        TypedArray array =
            getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PreferenceButton, 0, 0);

        try {
            String label = array.getString(R.styleable.PreferenceButton_labelText);

            // The key also becomes the view tag, so the row can be found by its preference key.
            // The key is null when the attribute is absent.
            preferenceKey = array.getString(R.styleable.PreferenceButton_preference);
            setLabel(label);
            setTag(preferenceKey);
        } finally {
            // recycle runs in finally, so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle();
        }
        defaultValueHelper = new DefaultPreferences(getContext());

        summaryProvider = defaultValueHelper.getResolver(preferenceKey);

        refreshValue();
    }

    /**
     * Uses the resolver when one is set. Otherwise it reads the stored string, falling back to the
     * key's default and then to the not-available text when both are null. Nothing here listens
     * for changes, so call it again after the preference or the resolver changes.
     */
    public void refreshValue() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String value;

        if (summaryProvider != null) {
            value = summaryProvider.resolve(getContext(), preferenceKey);
        } else {
            value = prefs.getString(preferenceKey, defaultValueHelper.getDefaultValue(preferenceKey));
            if (value == null) {
                value = getResources().getString(R.string.preference_button_value_not_available);
            }
        }

        valueView.setText(value);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Without the flag no extra slot is reserved; with it, one slot is reserved for
        // state_notImplemented.
        if (!notImplemented) return super.onCreateDrawableState(extraSpace);

        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        View.mergeDrawableStates(drawableState, STATE_NOT_IMPLEMENTED);

        return drawableState;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setNotImplemented(boolean notImplemented) {
        this.notImplemented = notImplemented;

        refreshDrawableState();
    }

    /**
     * The shown value is not refreshed here; call refreshValue afterwards.
     */
    public void setPreferenceValueSummaryProvider(PreferenceResolver summaryProvider) {
        this.summaryProvider = summaryProvider;
    }
}
