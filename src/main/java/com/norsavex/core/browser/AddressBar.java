package com.norsavex.core.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.norsavex.core.browser.ui.tab.PrivateModeAwareImageView;
import com.norsavex.core.browser.ui.tab.PrivateModeAwareTextView;
import com.norsavex.core.browser.ui.tab.TabStateAttrs;

import java.util.Arrays;

/**
 * A horizontal row, inflated from a layout, holding the input, the security icon and label, the
 * private-browsing icon and the clear button. Its background follows the drawable states of its
 * children.
 */
public class AddressBar extends LinearLayout {

    private AddressBarInput inputView;
    private AddressRowButton clearTextButton;
    private ImageView privateBrowsingIcon;
    private PrivateModeAwareImageView securityIcon;
    private PrivateModeAwareTextView securityLabel;
    private View securityLabelSeparator;
    private TabStateAttrs.Selectable privateModeProvider;

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context) {

        // Inflates into this view. Every findViewById below depends on this running first.
        View.inflate(context, R.layout.address_bar, this);

        // Lets the bar's background show focus and press from its children.
        // childDrawableStateChanged filters which children count.
        this.setAddStatesFromChildren(true);

        this.setBackgroundResource(R.drawable.address_bar_background);
        this.setOrientation(HORIZONTAL);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.address_bar_padding_horizontal);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.address_bar_padding_vertical);

        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        this.setDividerDrawable(
            ResourcesCompat.getDrawable(getResources(), R.drawable.address_bar_divider, getContext().getTheme())
        );
        // Dividers appear only between children, never at the row's ends.
        this.setShowDividers(SHOW_DIVIDER_MIDDLE);

        this.inputView = this.findViewById(R.id.address_bar_input);
        this.securityIcon = this.findViewById(R.id.address_bar_security_icon);
        this.securityLabel = this.findViewById(R.id.address_bar_security_label);
        this.securityLabelSeparator = this.findViewById(R.id.address_bar_security_label_separator);
        this.privateBrowsingIcon = this.findViewById(R.id.address_bar_private_browsing_icon);
        this.clearTextButton = this.findViewById(R.id.address_bar_clear_text_button);

        // Initial icon matches level 0 in setSecurityLevel: the magnifier with the standard tint.
        Drawable securityIconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_magnifier, getContext().getTheme());

        securityIconDrawable.setTintList(ResourcesCompat.getColorStateList(getResources(), R.color.address_bar_security_icon, getContext().getTheme()));
        this.securityIcon.setImageDrawable(securityIconDrawable);

    }

    private static void setViewEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
    }

    /**
     * State changes on the clear button are not passed up, so pressing or focusing it does not
     * restyle the whole bar.
     */
    @Override
    public void childDrawableStateChanged(View child) {
        if (child.getId() != R.id.address_bar_clear_text_button) {
            super.childDrawableStateChanged(child);
        }
    }

    public void refreshStates() {

        // Children refresh first so the states the bar merges from them are current. The
        // private-browsing icon is not included.
        Arrays.asList(new View[]{inputView, securityIcon, securityLabel, clearTextButton}).forEach(View::refreshDrawableState);

        refreshDrawableState();

    }

    /**
     * Must be called after the provider changes, since setting the provider does not update this
     * icon.
     */
    public void updatePrivateBrowsingIcon() {

        ImageView imageView = this.privateBrowsingIcon;
        TabStateAttrs.Selectable selectable = this.privateModeProvider;

        boolean isVisible = (selectable != null && selectable.a());

        // INVISIBLE keeps the icon's space, so the row does not shift when private mode toggles. A
        // null provider hides it.
        imageView.setVisibility(
            (isVisible) ? View.VISIBLE : View.INVISIBLE
        );

    }

    /**
     * 0 and any unknown level show the magnifier. 1 and 4 show the info icon, 2 the valid-HTTPS
     * icon, and 3 the not-secure warning with a label. Case 4 still matches its own label, even
     * though it comes after default.
     */
    public void setSecurityLevel(int level) {

        int iconRes, labelRes;
        boolean shouldTintIcon;

        switch (level) {
            case 1:
                iconRes = R.drawable.ic_security_info;
                labelRes = 0;
                shouldTintIcon = true;
                break;
            case 2:
                iconRes = R.drawable.ic_security_https_valid;
                labelRes = 0;
                shouldTintIcon = true;
                break;
            case 3:
                iconRes = R.drawable.ic_security_not_secure_warning;
                labelRes = R.string.page_security_label_not_secure;
                shouldTintIcon = false;
                break;
            case 0:
            default:
                iconRes = R.drawable.ic_magnifier;
                labelRes = 0;
                shouldTintIcon = true;
                break;
            case 4:
                iconRes = R.drawable.ic_security_info;
                labelRes = 0;
                shouldTintIcon = true;
        }

        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), iconRes, getContext().getTheme());
        // A null tint keeps the warning icon's own colors. Every other level uses the shared tint
        // list.
        iconDrawable.setTintList(
            shouldTintIcon ?
                ResourcesCompat.getColorStateList(getResources(), R.color.address_bar_security_icon, getContext().getTheme()) :
                null
        );

        this.securityIcon.setImageDrawable(iconDrawable);

        // The label and its separator are always shown or hidden together. GONE frees their space
        // in the row.
        if (labelRes != 0) {
            this.securityLabel.setVisibility(View.VISIBLE);
            this.securityLabel.setText(labelRes);
            this.securityLabelSeparator.setVisibility(View.VISIBLE);

            return;
        }

        this.securityLabel.setVisibility(View.GONE);
        this.securityLabelSeparator.setVisibility(View.GONE);

    }

    public AddressBarInput getInputView() {
        return this.inputView;
    }

    /**
     * Passed to the input, security icon and label, but not to the clear button. No drawable state
     * is refreshed here; refreshStates and updatePrivateBrowsingIcon do that.
     */
    public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable provider) {

        this.privateModeProvider = provider;
        this.inputView.setCurrentTabPrivateModeProvider(provider);
        this.securityIcon.setCurrentTabPrivateModeProvider(provider);
        this.securityLabel.setCurrentTabPrivateModeProvider(provider);
    }

    /**
     * Super is not called, so only the four child views change enabled state; the bar itself keeps
     * its own.
     */
    @Override
    public void setEnabled(boolean enabled) {

        Arrays.asList(new View[]{inputView, securityIcon, securityLabel, clearTextButton}).forEach(
            view -> AddressBar.setViewEnabled(enabled, view)
        );
    }
}
