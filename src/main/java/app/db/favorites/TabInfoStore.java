/*
 * Declares the operations on stored TabInfo records: LiveData for all rows, one URL and the count,
 * plus insert, update, delete, position shift, and lookups by URL, position or range.
 */
package app.db.favorites;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface TabInfoStore {
    LiveData observeAll();

    LiveData observeByUrl(String url);

    void insertAll(TabInfo... tabInfo);

    void updateFavorite(String url, String title, String newUrl);

    void updateAll(TabInfo... tabInfo);

    void deleteFavorite(TabInfo tabInfo);

    void shiftPositions(int from, int delta);

    int countFavorites();

    LiveData observeCount();

    TabInfo findByUrl(String url);

    TabInfo findByPosition(int position);

    List listRange(int from, int to);

}
