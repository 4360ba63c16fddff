package app.db.favorites;

import java.util.List;

public abstract class CacheDao {
    protected abstract void insertEntry(CacheEntry tab);

    protected abstract void updateEntry(CacheEntry tab);

    protected abstract void deleteById(long id);

    /**
     * first and last bound the range. Each single-field update below takes the new value first and
     * the entry's timestamp second.
     */
    protected abstract void deleteBetween(long first, long last);

    protected abstract void touchRange(long first, long last);

    protected abstract List<CacheEntry> getAll();

    protected abstract void updateValue(String value, long timestamp);

    protected abstract void updateThumbnail(byte[] thumbnail, long timestamp);

    protected abstract void updateCompressed(boolean compressed, long timestamp);

    protected abstract void updateData(byte[] data, long timestamp);

    protected abstract void updateKeyAndData(String key, byte[] data, long timestamp);
}
