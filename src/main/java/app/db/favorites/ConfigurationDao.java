/*
 * Declares lookup by key, bulk insert and in-place value update for stored settings.
 */
package app.db.favorites;

import androidx.lifecycle.LiveData;

public interface ConfigurationDao {
    LiveData getByKey(String key);

    void insert(Configuration2... configurations);

    void updateValue(String key, String value, boolean invalidated, long updatedDate);
}
