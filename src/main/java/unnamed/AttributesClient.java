/*
 * Reads, writes and watches a tree of device attributes held in a content provider, where each row
 * has a dotted key, a primitive value and an optional array_index. Writes turn a Value tree into
 * rows (ValuesBuilder) and send them as one batch, or send a single update for one primitive.
 * Reads query the rows under a path and rebuild the tree (CursorReader). Each provider call goes
 * through a helper that drops the cached client and retries once on DeadObjectException. Observers
 * registered for listeners are kept so close() can unregister them before it releases the client.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AttributesClient implements AutoCloseable {

    /**
     * Only stored here; no provider is contacted until the first read or write.
     */
    public AttributesClient(ContentResolver resolver) {
        this.resolver = resolver;
    }

    // Registered listeners reference table for removing them.
    private HashMap observers = new HashMap();

    private ContentResolver resolver;
    /**
     * Cached client: null until getProvider runs, and null again after releaseProvider.
     */
    private ContentProviderClient provider;

    /**
     * Acquired on first use and kept until released. An unstable client lets this process survive
     * the provider process dying; calls then fail with DeadObjectException. Throws RemoteException
     * if nothing is registered under the authority.
     */
    private ContentProviderClient getProvider() throws RemoteException {
        if (provider == null) {
            provider = resolver.acquireUnstableContentProviderClient("com.norsavex.dac.attributesprovider");
        }
        if (provider == null) {
            throw new RemoteException("No provider for com.norsavex.dac.attributesprovider");
        }
        return provider;
    }

    private void releaseProvider() {
        // Closes the cached client if there is one, then clears the field so the next getProvider
        // acquires a new client; a second call finds null and does nothing.
        ContentProviderClient tmpProvider = provider;
        if (tmpProvider != null) {
            tmpProvider.close();
        }
        provider = null;
    }

    private Cursor query2(Uri uri) throws RemoteException {
        try {
            // Sorting by array_index makes CursorReader append array items in index order, because
            // it places them by row order and not by the index value.
            return getProvider().query(uri, null, null, null, "array_index ASC");
        } catch (DeadObjectException ex) {
            // Recreate provider reference and try again.
            releaseProvider();
            // A second DeadObjectException is not caught here; it reaches the public caller, which
            // wraps it in ClientException.
            return getProvider().query(uri, null, null, null, "array_index ASC");
        }
    }

    private void update2(Uri uri, ContentValues values) throws RemoteException {
        try {
            getProvider().update(uri, values, null, null);
        } catch (DeadObjectException ex) {
            // Recreate provider reference and try again.
            releaseProvider();
            getProvider().update(uri, values, null, null);
        }
    }

    private void applyBatch2(ArrayList operations) throws OperationApplicationException, RemoteException {
        try {
            getProvider().applyBatch(operations);
        } catch (DeadObjectException ex) {
            // Recreate provider reference and try again.
            releaseProvider();
            // The retry resends the whole batch, not just the operations that had not run.
            getProvider().applyBatch(operations);
        }
    }

    @Override
    public void close() {
        // The map holds each observer as both key and value, so iterating values visits every
        // registered observer once.
        for (Object observer : observers.values()) {
            resolver.unregisterContentObserver((ContentObserver) observer);
        }
        // Released after unregistering; any later read or write acquires a new client through
        // getProvider.
        releaseProvider();
    }

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Listens on the all-attributes URI and its descendants, so any attribute change calls
     * onChanged on the handler's thread.
     */
    public void addChangeListener(ChangeListener listener, Handler handler) {
        ChangeObserver observer = new ChangeObserver(listener, handler);
        // Stored under the observer so close() can unregister it.
        observers.put(observer, observer);
        resolver.registerContentObserver(AttributesUris.allAttributes(), true, observer);
    }

    // Thrown when there are problems accessing the device attributes.
    public class ClientException extends Exception {
        public ClientException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    // Listens to any changes to an entry (value or schema).
    public interface PathListener {
        void onPathChanged(String path);
    }

    /**
     * Watches the prefix URI and its descendants; PrefixObserver then filters the changes by the
     * last path segment.
     */
    public void addPathListener(String prefix, PathListener listener, Handler handler) {
        PrefixObserver observer = new PrefixObserver(prefix, listener, handler);
        observers.put(observer, observer);
        resolver.registerContentObserver(AttributesUris.forPath(prefix), true, observer);
    }

    public void setValue(String key, Value value) throws ClientException {
        Uri uri = AttributesUris.forValue(key);

        ContentValues values = new ContentValues();
        values.put("key", key);
        // Type codes 2, 3 and 4 are read as int, double and string; any other type throws
        // RuntimeException before the provider is called, so trees must go through replaceValue.
        switch (value.getType()) {
            case 2:
                values.put("value", value.getInt());
                break;
            case 3:
                values.put("value", value.getDouble());
                break;
            case 4:
                values.put("value", value.getString());
                break;
            default:
                throw new RuntimeException(String.format("Not primitive value %d", value.getType()));
        }

        try {
            update2(uri, values);
        } catch (DeadObjectException e) {
            throw new ClientException("Device Agent Client process has died", e);
        } catch (RemoteException e) {
            throw new ClientException("Request to content provider failed", e);
        } catch (IllegalArgumentException e) {
            throw new ClientException("Failed to update value at path: " + key, e);
        } catch (SecurityException e) {
            throw new ClientException("Not allowed to access device attributes, most likely " +
                    "because of missing permissions", e);
        }
    }

    /**
     * Rebuilds the subtree under prefix with the prefix removed from each key. Example: prefix "a"
     * with rows a.b=1 and a.c="x" gives an object {b: 1, c: "x"}, while a row whose key equals the
     * prefix sets the root itself.
     */
    public Value getValue(String prefix) throws ClientException {
        Uri uri = AttributesUris.forPath(prefix);
        // Try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = query2(uri)) {
            return new CursorReader(cursor, prefix).read();
        } catch (DeadObjectException e) {
            throw new ClientException("Device Agent Client process has died", e);
        } catch (RemoteException e) {
            throw new ClientException("Request to content provider failed", e);
        } catch (SecurityException e) {
            throw new ClientException("Not allowed to access device attributes, most likely " +
                    "because of missing permissions", e);
        }
    }

    /**
     * Flattens the tree into one row per leaf and sends them as a single batch of updates.
     * Example: path "p" with {a: [1, 2]} gives rows (p.a, 1, index 0) and (p.a, 2, index 1).
     */
    public void replaceValue(String path, Value value) throws ClientException {
        ArrayList<ContentValues> allValues = new ValuesBuilder(path, value).build2();

        ArrayList operations = new ArrayList();
        for (ContentValues values : allValues) {
            ContentProviderOperation operation =
                    ContentProviderOperation.newUpdate(AttributesUris.allAttributes())
                    .withValues(values)
                    .build();
            operations.add(operation);
        }
        try {
            applyBatch2(operations);
        } catch (DeadObjectException e) {
            throw new ClientException("Device Agent Client process has died", e);
        } catch (RemoteException e) {
            throw new ClientException("Request to content provider failed", e);
        } catch (OperationApplicationException e) {
            throw new ClientException("Failed to set value at path: " + path, e);
        } catch (SecurityException e) {
            throw new ClientException("Not allowed to access device attributes, most likely " +
                    "because of missing permissions", e);
        }
    }

    /**
     * Forwards every notification, whatever the changed URI.
     */
    private static class ChangeObserver extends ContentObserver {
        ChangeObserver(ChangeListener listener, Handler handler) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange) {
            listener.onChanged();
        }

        private ChangeListener listener;
    }

    private static class PrefixObserver extends ContentObserver {
        PrefixObserver(String prefix, PathListener listener, Handler handler) {
            super(handler);
            this.prefix = prefix;
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Fires only when the changed URI's last segment starts with the prefix. The listener
            // gets the registered prefix, not the changed key: with prefix "net", a change whose
            // last segment is "net.wifi" calls onPathChanged("net").
            if (!uri.getLastPathSegment().startsWith(prefix)) {
                return;
            }
            listener.onPathChanged(prefix);
        }

        private PathListener listener;
        private String prefix;
    }

    /**
     * Single-use reader that turns the rows of one query into a Value tree; read() uses the cursor
     * position, so call it once per cursor.
     */
    private static class CursorReader {
        CursorReader(Cursor cursor, String prefix) {
            this.cursor = cursor;
            // We compare to all the keys returned so we can split the same way.
            this.prefix = prefix;
        }

        // Build the value tree by going through the rows returned.
        // The key contains the path in the tree. So the tree is built accordingly with auxiliary
        // nodes added if it is necessary.
        Value read() {
            this.root = new Value();
            int arrayIndexColumn = cursor.getColumnIndex("array_index");
            this.valueIndex = cursor.getColumnIndex("value");
            this.keyIndex = cursor.getColumnIndex("key");
            while (cursor.moveToNext()) {
                // A null array_index marks a plain value; a non-null one marks the row as the next
                // element of an array at that key.
                Integer arrayIndex = null;
                if (!cursor.isNull(arrayIndexColumn)) {
                    arrayIndex = cursor.getInt(arrayIndexColumn);
                }
                // The value reader is picked per row because the value column's type can differ
                // from row to row.
                readInto(remainingPath(), valueReader(), arrayIndex);
            }
            return root;
        }

        private interface ValueSetter {
            void accept(Value val);
        }

        private ValueSetter valueReader() {
            // Integer, float and string columns map to int, double and string setters; any other
            // type, including null values, throws RuntimeException.
            switch (cursor.getType(valueIndex)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    return value -> readInt(value);
                case Cursor.FIELD_TYPE_FLOAT:
                    return value -> readDouble(value);
                case Cursor.FIELD_TYPE_STRING:
                    return value -> readString(value);
                default: throw new RuntimeException("Unsupported field type: " +
                        cursor.getType(valueIndex));
            }
        }

        private void readInt(Value value) {
            value.setInt(cursor.getInt(valueIndex));
        }

        private void readDouble(Value value) {
            value.setDouble(cursor.getDouble(valueIndex));
        }

        private void readString(Value value) {
            value.setString(cursor.getString(valueIndex));
        }

        // Split the full key removing the prefix part.
        private String[] remainingPath() {
            String[] parts = splitPath(prefix);
            String[] vparts = splitPath(cursor.getString(keyIndex));
            // Drops as many leading segments as the prefix has. Example: prefix "a.b" and key
            // "a.b.c.d" give ["c", "d"]; a key equal to the prefix gives [], which addresses the
            // root.
            return Arrays.copyOfRange(vparts, parts.length, vparts.length);
        }

        private void readInto(String[] parts, ValueSetter setter, Integer arrayIndex) {
            Value v = nodeAt(parts);
            if (arrayIndex == null) {
                // A plain value overwrites whatever the node held, including an object built by
                // earlier rows.
                setter.accept(v);
            } else {
                // The element is built in a detached Value and appended, so rows with the same key
                // grow the list in cursor order.
                Value tmp = new Value();
                setter.accept(tmp);
                appendChild(v, tmp);
            }
        }

        private Value nodeAt(String[] parts) {
            // An empty path returns the root without changing its type.
            if (parts.length == 0) return root;
            Value value = root;
            for (String s : parts) {
                ValueMap map;
                // Any node that is not already an object with a map is replaced by an empty
                // object, which discards a value set there before.
                if (value.getType() == 6 && (map = value.getObject()) != null) {} else {
                    map = new ValueMap();
                    map.entries = new HashMap<>();
                    value.setObject(map);
                }
                Value child = map.entries.get(s);
                if (child == null) {
                    child = new Value();
                }
                // Putting an existing child back under its own key leaves the map unchanged.
                map.entries.put(s, child);
                value = child;
            }
            return value;
        }

        /**
         * Splits at every dot: "a.b.c" gives ["a", "b", "c"]. An empty path
         * gives no parts.
         */
        private static String[] splitPath(String path) {
            if (path.isEmpty()) return new String[0];
            else return path.split("\\.");
        }

        private void appendChild(Value v, Value child) {
            ValueList varray;
            // Type 7 is an array; a node of any other type is replaced by an empty array before
            // the append.
            if (v.getType() == 7) {
                varray = v.getArray();
            } else {
                varray = new ValueList();
                varray.items = new Value[0];
                v.setArray(varray);
            }
            // Each append copies the array into one that is one slot longer, then fills the last
            // slot.
            varray.items = Arrays.copyOf(varray.items, varray.items.length + 1);
            varray.items[varray.items.length - 1] = child;
        }

        private Cursor cursor;
        private Value root;
        private String prefix;

        private int valueIndex;
        private int keyIndex;
    }

    /**
     * Flattens a Value tree into one ContentValues row per leaf, keyed by the dotted path from the
     * starting path.
     */
    private static class ValuesBuilder {
        ValuesBuilder(String path, Value value) {
            this.path = path;
            this.node = value;
        }

        public ArrayList build2() {
            collected = new ArrayList();
            collectNode(path, node);
            return collected;
        }

        private void collectNode(String parentKey, Value node) {
            // Objects recurse with longer keys, arrays give one row per item with its position as
            // array_index, and any other type becomes a single leaf row.
            switch (node.getType()) {
                case 6:
                    collectObject(parentKey, node.getObject());
                    break;
                case 7:
                    int index = 0;
                    // Array items go straight to addValue, so an object or array nested in an
                    // array reaches its default branch and throws.
                    for (Value item : node.getArray().items) {
                        addValue(parentKey, item, index);
                        ++index;
                    }
                    break;
                default:
                    addValue(parentKey, node, null);
                    break;
            }
        }

        private void collectObject(String parentKey, ValueMap object) {
            for (Map.Entry<String, Value> entry : object.entries.entrySet()) {
                // Example: parent "p" and entry "a" give key "p.a". The HashMap's iteration order
                // decides the order of rows within an object.
                String subKey = parentKey + "." + entry.getKey();
                collectNode(subKey, entry.getValue());
            }
        }

        private void addValue(String key, Value value, Integer arrayIndex) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            // Only array items set array_index; for plain values the column is left out of the
            // row.
            if (arrayIndex != null) {
                values.put("array_index", arrayIndex);
            }
            switch (value.getType()) {
                case 2:
                    values.put("value", value.getInt());
                    break;
                case 3:
                    values.put("value", value.getDouble());
                    break;
                case 4:
                    values.put("value", value.getString());
                    break;
                default:
                    throw new RuntimeException(
                                String.format("Not primitive value %d", value.getType()));
            }
            collected.add(values);
        }

        private String path;
        private Value node;

        private ArrayList<ContentValues> collected;
    }
}
