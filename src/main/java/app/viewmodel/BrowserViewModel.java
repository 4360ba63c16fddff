package app.viewmodel;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.Engine;

/**
 * Carries the activity's launch and new intents to the fragments, which observe it in the
 * activity's scope. getIntentEvents delivers each intent as soon as its observer is started;
 * getIntents, the browser screen's, once the browser is initialized as well, since the screen
 * acts on its tabs. By then the activity has handled the intent's extras.
 */
public class BrowserViewModel extends ViewModel {
    private final Engine engine;
    private final Context context;
    private final MutableLiveData<Intent> intentEvents = new MutableLiveData<>();
    private final MutableLiveData<Intent> intents = new MutableLiveData<Intent>() {
        @Override
        public void observe(LifecycleOwner owner, Observer<? super Intent> observer) {
            super.observe(owner, intent -> whenInitialized(owner, () -> observer.onChanged(intent)));
        }
    };

    public BrowserViewModel(Engine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    public LiveData<Intent> getIntentEvents() {
        return intentEvents;
    }

    public LiveData<Intent> getIntents() {
        return intents;
    }

    public void postIntent(Intent intent) {
        intentEvents.setValue(intent);
        intents.setValue(intent);
    }

    /**
     * The observer has already started the browser, so this waits for it; the wait's own
     * initialize request is given back once it is answered.
     */
    private void whenInitialized(LifecycleOwner owner, Runnable delivery) {
        if (engine.isInitialized()) {
            delivery.run();
            return;
        }
        engine.initialize(context, new Browser.InitializationCallback() {
            @Override
            public void onInitialized() {
                engine.dispose();
                if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    delivery.run();
                }
            }

            @Override
            public void onError(Exception e) {
                engine.dispose();
            }
        });
    }
}
