/*
 * Shows a list of options in an AlertDialog on the UI thread and reports the chosen indices, or
 * null on cancel, to the host under the request id given to show. Single-choice lists answer as
 * soon as an item is tapped, and multi-choice lists answer from the OK and Cancel buttons. The
 * dialog field also marks the request as still pending: respondWith calls the host only while it
 * is non-null, and hide clears it, so a popup hidden from outside sends no answer. Each show call
 * replaces requestId.
 */
package com.norsavex.core.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsavex.core.shared.IViewBaseHost;
import org.chromium.base.ThreadUtils;

class ViewBaseSelectPopup {
    private final Context context;
    private final IViewBaseHost host;

    /**
     * Non-null from show until the popup is answered or hidden; respondWith checks it before
     * calling the host.
     */
    private AlertDialog dialog;
    private long requestId;

    public ViewBaseSelectPopup(Context context, IViewBaseHost host) {
        ThreadUtils.checkUiThread();
        this.context = context;
        this.host = host;
    }

    public void hide() {
        ThreadUtils.checkUiThread();
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field means any later respondWith for this popup sends nothing to the
            // host.
            dialog = null;
        }
    }

    public void show(long requestId, String[] items, int[] itemStates, int[] selectedItems, boolean isMultiple, boolean isRtl) {
        ThreadUtils.checkUiThread();

        this.requestId = requestId;

        ListView listView = new ListView(context);

        if (isMultiple) {
            listView.setAdapter(new ViewBaseSelectPopupAdapter(context, android.R.layout.simple_list_item_multiple_choice, items, itemStates));
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Each index in selectedItems is checked; an empty array leaves nothing checked.
            for (int selectedItem : selectedItems) {
                listView.setItemChecked(selectedItem, true);
            }
        } else {
            listView.setAdapter(new ViewBaseSelectPopupAdapter(context, android.R.layout.simple_list_item_single_choice, items, itemStates));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ThreadUtils.checkUiThread();
                    // The answer is sent before the field is cleared, because respondWith drops it
                    // once dialog is null.
                    respondWith(collectChecked(listView));
                    dialog.dismiss();
                    dialog = null;
                }
            });
            // In single mode only the first preselected index is used; the list scrolls to it and
            // checks it.
            if (selectedItems.length > 0) {
                listView.setSelection(selectedItems[0]);
                listView.setItemChecked(selectedItems[0], true);
            }

        }
        listView.setLayoutDirection(isRtl ? ListView.LAYOUT_DIRECTION_RTL : ListView.LAYOUT_DIRECTION_INHERIT);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(listView)
                .setCancelable(true);

        if (isMultiple) {
            dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ThreadUtils.checkUiThread();
                    respondWith(collectChecked(listView));
                    // Cleared after the answer so any later respondWith call, such as from the
                    // cancel listener, sends nothing.
                    ViewBaseSelectPopup.this.dialog = null;
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ThreadUtils.checkUiThread();
                    respondWith(null);
                    ViewBaseSelectPopup.this.dialog = null;
                }
            });
        }

        dialog = dialogBuilder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // A cancel from the back key or a touch outside the dialog sends null, unless the
                // field was already cleared.
                respondWith(null);
            }
        });

        dialog.show();
    }

    private static int[] collectChecked(ListView listView) {
        // The array can hold entries whose value is false for positions that were unchecked, so
        // both passes test valueAt.
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        // The first pass counts checked entries to size the result exactly. Example: entries {1:
        // true, 3: false, 4: true} give a count of 2 and the result [1, 4].
        int count = 0;
        for (int i = 0; i < checkedPositions.size(); ++i) {
            if (checkedPositions.valueAt(i)) {
                ++count;
            }
        }
        int j = 0;
        int[] selectedIndices = new int[count];
        for (int i = 0; i < checkedPositions.size(); ++i) {
            if (checkedPositions.valueAt(i)) {
                selectedIndices[j++] = checkedPositions.keyAt(i);
            }
        }

        return selectedIndices;
    }

    /**
     * A null indices array is how a cancel is reported to the host.
     */
    private void respondWith(int[] indices) {
        if (dialog != null) {
            try {
                host.handleSelectPopupResponse(requestId, indices);
            } catch (RemoteException e) {
                // A failed remote call is handled as a lost browser process.
                Browser.getInstance().handleRemoteException(e);
            }
        }
    }
}
