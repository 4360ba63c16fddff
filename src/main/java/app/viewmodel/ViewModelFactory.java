/*
 * Creates BrowserViewModel instances for a ViewModelProvider, giving each one the engine and
 * context held by this factory.
 */
package app.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.norsavex.core.sdk.Engine;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Engine engine;
    private final Context context;

    public ViewModelFactory(Engine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes: create(ViewModel.class) returns a
        // BrowserViewModel, while any unrelated class reaches the exception below.
        if (modelClass.isAssignableFrom(BrowserViewModel.class)) {
            return (T) new BrowserViewModel(engine, context);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
