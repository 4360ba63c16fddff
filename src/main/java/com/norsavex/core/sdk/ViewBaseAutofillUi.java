/*
 * Shows an autofill suggestion dropdown as an overlay and turns key, click and touch input on it
 * into accept, cancel and delete calls to an IViewBaseHost. show fills the list and places it next
 * to a field rectangle using two invisible anchor views, opening above or below depending on the
 * room left under the field; that direction then decides where up and down keys leave the list.
 * Each host call carries the autofillRequestId stored by the latest show, and a RemoteException
 * goes to Browser.getInstance().handleRemoteException.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavex.core.shared.IViewBaseHost;

import java.util.ArrayList;
import java.util.Arrays;

class ViewBaseAutofillUi extends RelativeLayout {
    private final ListView suggestionList;
    private final View topAnchor;
    private final View bottomAnchor;
    private final FrameLayout container;
    /**
     * Set by show; true when the list sits above the field, which flips which end of the list the
     * up and down keys treat as the edge next to the field.
     */
    private boolean openUpward;
    private long autofillRequestId;
    /**
     * Null when built with the one-argument constructor, in which case accept, cancel and delete
     * do nothing.
     */
    private IViewBaseHost host;

    public ViewBaseAutofillUi(Context context, IViewBaseHost host) {
        this(context);
        this.host = host;
    }

    public ViewBaseAutofillUi(Context context) {
        super(context);

        topAnchor = new View(context);
        addView(topAnchor);
        // Ids 1 and 2 let the layout rules set in show refer to the anchors.
        topAnchor.setId(1);

        bottomAnchor = new View(context);
        addView(bottomAnchor);
        bottomAnchor.setId(2);

        container = new FrameLayout(context);
        RelativeLayout.LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLayoutParams);
        container.setBackgroundColor(Color.LTGRAY);
        // The 1 px padding over a light grey background shows as a thin border around the white
        // list.
        container.setPadding(1, 1, 1, 1);

        suggestionList = new ListView(context);
        suggestionList.setBackgroundColor(Color.WHITE);
        suggestionList.setOnItemClickListener((adapter, view, position, id) -> ViewBaseAutofillUi.this.onSuggestionClicked(adapter, view, position, id));
        suggestionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        suggestionList.setSelector(android.R.color.holo_orange_dark);
        container.addView(suggestionList);
        addView(container);

        // Starts hidden; it becomes visible only through show.
        hide();
    }

    private static class AutofillSuggestionArrayAdapter extends ArrayAdapter<AutofillSuggestion> {
        AutofillSuggestionArrayAdapter(Context context, AutofillSuggestion[] suggestions) {
            // The array is copied into an ArrayList so the adapter holds a resizable list, since
            // Arrays.asList alone is fixed size. Each row shows the item's toString, which is the
            // suggestion text.
            super(context,
                    android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>(Arrays.asList(suggestions))
            );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView text = view.findViewById(android.R.id.text1);
            // Forces black text so rows stay readable on the list's white background.
            text.setTextColor(Color.BLACK);
            return view;
        }
    }

    private static class AutofillSuggestion {
        private final String text;
        private final int suggestionId;
        public AutofillSuggestion(String text, int id) {
            this.text = text;
            suggestionId = id;
        }
        public int getId() {
            return suggestionId;
        }
        @Override public String toString() {
            return text;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // While hidden the view returns false, so the input is not consumed here.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        final int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    final int selectedItem = suggestionList.getSelectedItemPosition();
                    // Accepts only when a row is selected, yet the key is consumed either way, so
                    // Enter with no selection does nothing.
                    if (selectedItem != ListView.INVALID_POSITION) {
                        hide();
                        acceptSuggestion(selectedItem);
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    hide();
                    cancelAutofill();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Consumed on key down; the move happens on key up in handleUpKey and
                    // handleDownKey, which may close the list instead.
                    return true;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    final int selectedPosition = suggestionList.getSelectedItemPosition();
                    if (selectedPosition != ListView.INVALID_POSITION) {
                        // Asks the host to delete and leaves the dropdown open; the list itself is
                        // not changed here.
                        deleteSuggestion(selectedPosition);
                    }
                    return true;
                default:
                    break;
            }
            if (suggestionList.isInTouchMode()) {
                // In touch mode a ListView shows no selection, so focus is taken from touch before
                // the key is forwarded.
                suggestionList.requestFocusFromTouch();
            }
            return suggestionList.onKeyDown(event.getKeyCode(), event);
        }
        else if (action == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    // These keys were acted on at key down, so their key up is swallowed rather
                    // than reaching the list.
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    handleUpKey(event);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handleDownKey(event);
                    return true;
                default:
                    break;
            }
            return suggestionList.onKeyUp(event.getKeyCode(), event);
        }
        // Other actions, such as ACTION_MULTIPLE, are not handled.
        return false;
    }

    private void handleUpKey(KeyEvent event) {
        final int selectPos = suggestionList.getSelectedItemPosition();
        if (selectPos == ListView.INVALID_POSITION && openUpward) {
            // With nothing selected, up on a list opened above the field selects the last row, the
            // one nearest the field.
            suggestionList.setSelection(suggestionList.getAdapter().getCount() - 1);
        }
        else if (selectPos == 0 && !openUpward) {
            // Up from the first row of a list opened below the field moves back toward the field,
            // so the dropdown is cancelled and closed.
            cancelAutofill();
            hide();
        }
        else {
            // Otherwise a key down is made from the up event so the list gets a full press and
            // moves its selection one row.
            suggestionList.onKeyDown(event.getKeyCode(), KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN));
            suggestionList.onKeyUp(event.getKeyCode(), event);
        }
    }

    private void handleDownKey(KeyEvent event) {
        final int selectPos = suggestionList.getSelectedItemPosition();
        // Mirror of handleUpKey: with nothing selected, down on a list opened below the field
        // selects row 0, nearest the field, and down from the last row of a list opened above
        // cancels and closes.
        if (selectPos == ListView.INVALID_POSITION && !openUpward) {
            suggestionList.setSelection(0);
        }
        else if (selectPos == suggestionList.getAdapter().getCount() - 1 && openUpward) {
            cancelAutofill();
            hide();
        }
        else {
            suggestionList.onKeyDown(event.getKeyCode(), KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN));
            suggestionList.onKeyUp(event.getKeyCode(), event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (getVisibility() != VISIBLE) return false;
        return super.dispatchTouchEvent(motionEvent);
    }

    private void onSuggestionClicked(AdapterView adapterView, View view, int position, long id) {
        final Object adapterItem = adapterView.getItemAtPosition(position);
        if (adapterItem != null) {
            hide();
            // Passes the list position, not the suggestion id, to the host.
            acceptSuggestion(position);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show(long autofillRequestId,
                     float x,
                     float y,
                     float width,
                     float height,
                     boolean rtl,
                     int suggestionCount,
                     String[] suggestionsText,
                     int[] suggestionsId) {
        this.autofillRequestId = autofillRequestId;
        final AutofillSuggestion[] suggestions = new AutofillSuggestion[suggestionCount];
        // suggestionsText and suggestionsId must each hold at least suggestionCount entries.
        for (int index = 0; index < suggestionCount; ++index) {
            suggestions[index] = new AutofillSuggestion(suggestionsText[index], suggestionsId[index]);
        }
        // Room below the field: a parent 800 px high with y 600 and height 50 leaves 150 px, and 5
        // rows at 44 px need 220 px, so the list opens upward. The view must already have a View
        // parent.
        final int final_parent_size = (int)(((View)getParent()).getHeight() - (y + height));
        final int final_estimated_height = 44 * suggestionCount;
        this.openUpward = final_estimated_height > final_parent_size;

        final int topAnchorRule = this.openUpward ? RelativeLayout.ABOVE : RelativeLayout.BELOW;

        final int minWidth = 100;
        // Widths under 100 px are raised to 100.
        width = Math.max((int)width, minWidth);

        // The top anchor is y high and shifted x to the right, so its bottom edge lies at the
        // field's top.
        final RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams((int)width, (int)y);
        topParams.leftMargin = (int)x;
        topAnchor.setLayoutParams(topParams);

        final RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int)width, (int)height);
        // The bottom anchor covers the field itself, starting at the top anchor's bottom edge and
        // as high as the field.
        bottomParams.addRule(RelativeLayout.BELOW, topAnchor.getId());
        bottomParams.addRule(RelativeLayout.ALIGN_LEFT, topAnchor.getId());
        bottomAnchor.setLayoutParams(bottomParams);

        final RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int)width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list goes above or below the field rectangle, left-aligned with it, as openUpward
        // decided.
        containerParams.addRule(topAnchorRule, bottomAnchor.getId());
        containerParams.addRule(RelativeLayout.ALIGN_LEFT, bottomAnchor.getId());
        container.setLayoutParams(containerParams);

        suggestionList.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_INHERIT);
        suggestionList.setDividerHeight(1);
        // A new adapter replaces any earlier suggestions.
        suggestionList.setAdapter(new AutofillSuggestionArrayAdapter(getContext(), suggestions));

        setVisibility(VISIBLE);
    }

    private void deleteSuggestion(int position) {
        if (host == null) return;
        // The exception is not rethrown, and the dropdown's visibility is left as it was.
        try {
            host.deleteAutofillSuggestion(autofillRequestId, position);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    private void cancelAutofill() {
        if (host == null) return;
        try {
            host.cancelAutofill(autofillRequestId);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    private void acceptSuggestion(int position) {
        if (host == null) return;
        try {
            host.acceptAutofillSuggestion(autofillRequestId, position);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }
}
