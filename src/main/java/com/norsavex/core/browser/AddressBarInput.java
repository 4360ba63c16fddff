package com.norsavex.core.browser;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.norsavex.core.browser.ui.tab.TabStateAttrs;

import java.util.List;

/**
 * Acts as a text editor only in edit mode. onCheckIsTextEditor follows editMode, and restartInput
 * makes the IME query it again.
 */
public class AddressBarInput extends EditText {

    private ListPopupWindow suggestionsPopup;
    private boolean editMode;
    private boolean enterKeyPressed;
    /**
     * Remembers a show or hide request while the popup is disabled, so setSuggestionsPopupEnabled
     * can apply it later.
     */
    private boolean suggestionsRequested;
    private boolean suggestionsEnabled;
    private SuggestionAdapter suggestionAdapter;
    private TabStateAttrs.Selectable privateModeProvider;

    public AddressBarInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void initPopup(Context context) {

        this.suggestionsPopup = new ListPopupWindow(context);
        this.suggestionsPopup.setBackgroundDrawable(
            ResourcesCompat.getDrawable(getResources(), R.drawable.address_bar_suggestions_popup_background, getContext().getTheme())
        );
        this.suggestionsPopup.setAnchorView(this);
        this.suggestionsPopup.setVerticalOffset(0);
        this.suggestionsPopup.setOnItemClickListener(
            (parent, view, position, id) -> this.onSuggestionItemClick(parent, view, position, id)
        );

    }

    /**
     * Does nothing when already out of edit mode. Dropping the movement method returns arrow keys
     * to focus navigation.
     */
    private void exitEditMode() {

        if (!this.editMode) {
            return;
        }

        this.hideSoftKeyboard();
        this.hideSuggestions();
        this.setCursorVisible(false);
        this.setMovementMethod(null);
        this.setEditModeEnabled(false);

    }

    private void hideSuggestions() {

        this.suggestionsRequested = false;
        if (this.suggestionsEnabled) {
            this.suggestionsPopup.dismiss();
        }
    }

    /**
     * Does nothing when already in edit mode. The cursor goes to the end, and suggestions open
     * only for non-empty text. The keyboard is shown after restartInput so the IME sees an editor.
     */
    private void enterEditMode() {

        if (this.editMode) {
            return;
        }

        this.setEditModeEnabled(true);
        this.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        this.setSelection(length());
        this.setCursorVisible(true);

        if (this.getText().toString().length() > 0) {
            this.showSuggestions();
        }

        this.showSoftKeyboard();
    }

    private void hideSoftKeyboard() {

        ((InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(this.getWindowToken(), 0, null);

    }

    private void init(Context context) {
        this.initPopup(context);
    }

    private void onSuggestionItemClick(AdapterView adapterView, View view, int index, long id) {

        Suggestion position = (Suggestion) this.suggestionAdapter.getItem(index);
        if (position != null) {
            position.select();
        }

    }

    private void showSoftKeyboard() {
        ((InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(this, 0);

    }

    private void showSuggestions() {

        this.suggestionsRequested = true;
        if (this.suggestionsEnabled) {
            this.suggestionsPopup.show();
        }
    }

    private void setEditModeEnabled(boolean editModeEnabled) {

        this.editMode = editModeEnabled;
        ((InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .restartInput(this);

    }

    /**
     * Without edit mode there is no movement method, so directional keys move focus instead of the
     * cursor.
     */
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return null;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return this.editMode;
    }

    /**
     * Reserves one extra slot for the current-tab state merged in when the provider's a() is true.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        TabStateAttrs.Selectable provider = this.privateModeProvider;
        if (provider != null && provider.a()) {
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, TabStateAttrs.stateCurrentAttrs);
            return drawableState;
        }

        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void onEditorAction(int actionCode) {

        // IME_ACTION_NONE is ignored entirely. GO leaves edit mode before the action is passed on.
        if (actionCode != EditorInfo.IME_ACTION_NONE) {
            if (actionCode == EditorInfo.IME_ACTION_GO) {
                this.exitEditMode();
            }
            super.onEditorAction(actionCode);
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The null check covers calls made from the superclass constructor, which run before
        // init() creates the popup.
        if (this.suggestionsPopup != null && !focused) {
            this.hideSuggestions();
        }

        if (this.editMode && !focused) {
            this.exitEditMode();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The popup sees keys first, so list navigation wins while it is showing.
        if (this.suggestionsPopup.onKeyDown(keyCode, event)) {
            return true;
        }

        // Outside edit mode, Enter or center down is only flagged here. Edit mode starts on key
        // up, and only if the matching down was seen.
        if (!this.editMode) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.enterKeyPressed = true;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                this.enterKeyPressed = true;
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // In edit mode, key code 4, Escape and Enter are taken before the IME. Both down and up
        // are consumed, but action happens only on ACTION_UP. Enter goes through
        // onEditorAction(GO), which leaves edit mode.
        if (this.editMode) {
            switch (keyCode) {
                case 4:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        this.exitEditMode();
                    }
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        this.onEditorAction(EditorInfo.IME_ACTION_GO);
                    }
                    return true;
            }
        }

        if (this.suggestionsPopup.onKeyPreIme(keyCode, event)) {
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (this.suggestionsPopup.onKeyUp(keyCode, event)) {
            return true;
        }

        if (!this.editMode) {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (this.enterKeyPressed) {
                    this.enterKeyPressed = false;
                    this.enterEditMode();
                    return true;
                } else {
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (this.enterKeyPressed) {
                    this.enterKeyPressed = false;
                    this.enterEditMode();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (this.suggestionsPopup != null) {
            // Suggestions follow the text even outside edit mode. They hide when focus is gone or
            // the text is empty.
            if (!this.hasFocus() || text.length() == 0) {
                this.hideSuggestions();
            } else {
                this.showSuggestions();
            }
        }

    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);

        // Leaves edit mode when hidden, which also hides the keyboard and suggestions.
        if (!isVisible) {
            this.exitEditMode();
        }
    }

    @Override
    public boolean performClick() {
        // Edit mode is entered before super runs the click listeners.
        this.enterEditMode();
        return super.performClick();
    }

    public void setCurrentTabPrivateModeProvider(TabStateAttrs.Selectable provider) {
        this.privateModeProvider = provider;
    }

    public void setSuggestionAdapter(SuggestionAdapter adapter) {

        this.suggestionAdapter = adapter;
        this.suggestionsPopup.setAdapter(adapter);
    }

    public void setSuggestionsPopupEnabled(boolean enabled) {

        // Does nothing when unchanged. Otherwise a pending request is shown or dismissed to match
        // the new setting.
        if (this.suggestionsEnabled == enabled) {
            return;
        }

        this.suggestionsEnabled = enabled;

        if (this.suggestionsEnabled && this.suggestionsRequested) {
            this.suggestionsPopup.show();
        } else if (!this.suggestionsEnabled && this.suggestionsRequested) {
            this.suggestionsPopup.dismiss();
        }
    }

    /**
     * select() passes the current text, including any change from setText2, to the callback.
     */
    public static class Suggestion {

        private final Suggestion.SuggestionCallback callback;
        private String text;

        public Suggestion(String text, Suggestion.SuggestionCallback callback) {

            this.text = text;
            this.callback = callback;
        }

        public void select() {
            this.callback.accept(this.text);
        }

        public String getText2() {
            return this.text;
        }

        public void setText2(String text) {
            this.text = text;
        }

        public interface SuggestionCallback {
            void accept(String text);
        }

    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout and reuses convertView
     * when one is given.
     */
    public static class SuggestionAdapter extends ArrayAdapter {

        private final Context context;
        private List suggestions;

        public SuggestionAdapter(Context context, List object) {
            super(context, 0, object);
            this.context = context;
            this.suggestions = object;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.address_bar_suggestion, parent, false);
            }

            Suggestion item = (Suggestion) this.suggestions.get(position);
            TextView textView = convertView.findViewById(R.id.address_bar_suggestion_text);
            textView.setText(item.getText2());

            return convertView;
        }
    }
}
