package app.db.favorites;

/**
 * The constructor sets only timestamp and pinned. key, value, data and thumbnail start null, type
 * and size start at 0, and compressed starts false. size is set on its own and is not derived from
 * data here.
 */
public class CacheEntry {
    private String key;
    private int type;
    private long timestamp;
    private String value;
    private byte[] data;
    private long size;
    private boolean compressed;
    private boolean pinned;
    private byte[] thumbnail;

    public CacheEntry(long timestamp, boolean pinned) {
        this.timestamp = timestamp;
        this.pinned = pinned;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
