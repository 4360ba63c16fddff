/*
 * Marks a shared idling resource busy while a list submission is diffed and committed, so UI tests
 * wait for the list to settle.
 */
package app.idling;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

public abstract class IdlingListAdapter extends ListAdapter {
    protected IdlingListAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }

    public void submitList(List list) {
        // The flag stops repeated submissions before a commit from adding extra busy counts; the
        // commit callback clears it and releases the count.
        if (!submitted) {
            submitted = true;
            IdlingResourceManager.markBusy(ID);
        }

        submitList(
                list,
                () -> {
                    submitted = false;
                    IdlingResourceManager.markIdle(ID);
                });
    }

    private boolean submitted;
    private static final String ID = "ListAdapterSubmission";
}
