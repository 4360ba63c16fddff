package app.viewmodel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the activity's launch and new intents to the fragments, which observe it in the
 * activity's scope.
 */
public class BrowserViewModel extends ViewModel {
    private final MutableLiveData<Intent> intents = new MutableLiveData<>();

    public LiveData<Intent> getIntentEvents() {
        return intents;
    }

    public void postIntent(Intent intent) {
        intents.setValue(intent);
    }
}
