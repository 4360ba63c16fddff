/*
 * Declares the storage operations for CacheEntry rows, which a subclass fills in. Every
 * single-field update and deleteByCreatedTime find the row by its createdTime, while insertEntry
 * and deleteEntry take whole entries.
 */
package app.db.favorites;

import java.util.List;

public abstract class CacheDao {
    protected abstract void deleteEntry(CacheEntry tab);

    protected abstract void insertEntry(CacheEntry tab);

    protected abstract void deleteByCreatedTime(long createdTime);

    /**
     * Each single-field update below takes the new value first and the row's createdTime second.
     */
    protected abstract void updateCreatedTime(long newCreatedTime, long createdTime);

    protected abstract void updateLastVisitedTime(long lastVisitedTime, long createdTime);

    /**
     * Returns every stored entry in one list, in the order the implementation's query gives.
     */
    protected abstract List<CacheEntry> getAll();

    protected abstract void updateTitle(String title, long createdTime);

    protected abstract void updateSerializedWebContents(byte[] serializedWebContents, long createdTime);

    protected abstract void updateIsBhs(boolean bhs, long createdTime);

    protected abstract void updateFavicon(byte[] favicon, long createdTime);

    protected abstract void updateUrlAndSerializedWebContents(String url, byte[] serializedWebContents, long createdTime);
}
