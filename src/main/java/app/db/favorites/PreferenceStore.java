/*
 * Keeps one process-wide store for key/value settings, backed by the configuration DAO. Dependency
 * injection fills the public database and executor fields in the constructor, and only then is the
 * DAO taken from the database. Writes are queued on the executor and return before the row
 * changes; reads come back as LiveData.
 */
package app.db.favorites;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.database.BrowserDatabase;

import java.time.Instant;
import java.util.concurrent.ExecutorService;

public class PreferenceStore {
    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static PreferenceStore instance;
    private final ConfigurationDao configurationDao;
    public BrowserDatabase database;
    public ExecutorService executor;

    private PreferenceStore(Context context) {
        BaseApp.getAppComponent(context).injectPreferenceStore(this);
        // This has to follow the injection call, because this.database still holds its default
        // null before it.
        this.configurationDao = this.database.configurationDao();
    }

    public static void reset() {
        // The next getInstance call builds a fresh store and injects it again.
        instance = null;
    }

    private void storeConfiguration(String key, String value, boolean invalidated) {
        this.configurationDao.insert(new Configuration2(key, value, invalidated));
    }

    public LiveData<Configuration2> getConfiguration(String key) {
        return this.configurationDao.getByKey(key);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    private void saveConfiguration(String key, String value, boolean invalidated) {
        this.configurationDao.updateValue(key, value, invalidated, Instant.now().getEpochSecond());
    }

    public void putConfiguration(final String key, final String value, final boolean invalidated) {
        // Queues an insert of a new row rather than an update of an existing one.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceStore.this.storeConfiguration(key, value, invalidated);
            }
        });
    }

    public void putConfigurationAsync(final String key, final String value, final boolean invalidated) {
        // Queues an update of the first row with this key, stamped with the time the task runs; a
        // key with no row stays absent.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceStore.this.saveConfiguration(key, value, invalidated);
            }
        });
    }
}
