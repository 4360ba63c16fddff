/*
 * Holds one key/value setting row with its uid, an invalidated flag, and creation and update times
 * in epoch seconds. The constructor stamps both times with the current second. The protected
 * setters for uid and creation time let code in the same package, such as the DAO rebuilding a
 * stored row, overwrite those values afterwards. Equality and hashing cover all six fields.
 */
package app.db.favorites;

import java.time.Instant;
import java.util.Objects;

public class Configuration2 {
    private long createdDate;
    private String key;
    private boolean invalidated;
    private long updatedDate;
    private String value;
    /**
     * Stays zero until setUid runs; the insert SQL turns a uid of 0 into NULL.
     */
    private int uid = 0;

    public Configuration2(String key, String value, boolean invalidated) {
        this.key = key;
        this.value = value;
        long epochSecond = Instant.now().getEpochSecond();
        this.createdDate = epochSecond;
        this.updatedDate = epochSecond;
        this.invalidated = invalidated;
    }

    public long getCreatedDate() {
        return this.createdDate;
    }

    public String getKey() {
        return this.key;
    }

    public int getUid() {
        return this.uid;
    }

    public long getUpdatedDate() {
        return this.updatedDate;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isInvalidated() {
        return this.invalidated;
    }

    protected void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    protected void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Configuration2)) {
            return false;
        }
        Configuration2 configuration2 = (Configuration2) obj;
        return this.uid == configuration2.uid && this.createdDate == configuration2.createdDate && this.updatedDate == configuration2.updatedDate && Objects.equals(this.key, configuration2.key) && Objects.equals(this.value, configuration2.value) && this.invalidated == configuration2.invalidated;
    }

    @Override
    public int hashCode() {
        long updated = this.updatedDate;
        // Folds the fields with multiplier 31 in int arithmetic, which wraps silently on overflow.
        // Math.toIntExact throws ArithmeticException when a date does not fit in an int. Example:
        // uid 0, both dates 10, null key and value, and not invalidated gives 971, then 30111,
        // 933441 and 28936671, and finally 897036801.
        int hashCode = (((((((this.uid + 31) * 31) + Math.toIntExact(this.createdDate)) * 31) + Math.toIntExact(updated)) * 31) + (this.key == null ? 0 : this.key.hashCode())) * 31;
        String value = this.value;
        return ((hashCode + (value != null ? value.hashCode() : 0)) * 31) + (this.invalidated ? 1 : 0);
    }
}
