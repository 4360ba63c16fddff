package app.db.favorites;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * LiveData and List are raw types, so callers must cast the elements they read.
 */
public interface TabInfoStore {
    LiveData observeAll();

    LiveData observeByUrl(String url);

    void insertAll(TabInfo... tabInfo);

    void insertTab(String key, String value, String idle);

    void updateAll(TabInfo... tabInfo);

    void deleteTab(TabInfo tabInfo);

    void deleteRange(int from, int to);

    int countTabs();

    LiveData observeLatest();

    TabInfo findByUrl(String url);

    TabInfo findByPosition(int tabNumer);

    List listRange(int from, int to);

}
