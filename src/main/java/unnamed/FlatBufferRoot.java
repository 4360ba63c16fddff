package unnamed;

import java.nio.ByteBuffer;

/**
 * A helper class for handling FlatBuffers that are used as roots.
 *
 * The root table is found through the offset stored at the buffer's current position.
 */
public final class FlatBufferRoot extends FlatBufferBase {

    /**
     * Gets as a root object the table starting at the byte buffer's current position.
     *
     * @param buffer the ByteBuffer whose current position points to the first index of a table
     * @return the table element
     */
    public static FlatBufferRoot getRootAsTable(ByteBuffer buffer) {
        return getRootAs(buffer, new FlatBufferRoot());
    }

    /**
     * Gets as a root object the object tree starting at the byte buffer's current position.
     *
     * <p> This method mutates the input ByteBuffer's order to
     * {@link java.nio.ByteOrder#LITTLE_ENDIAN}.
     *
     * @param buffer the ByteBuffer whose current position points to the table object.
     * @param root the object to initialize
     * @return root, initialized
     */
    public static FlatBufferRoot getRootAs(ByteBuffer buffer, FlatBufferRoot root) {
        // The order is set before the root offset is read, because the format is little-endian.
        // The change stays on the caller's buffer.
        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The int at the current position is an offset from that position. Position 8 holding 16
        // puts the table at 24.
        return (root.init(buffer.getInt(buffer.position()) + buffer.position(), buffer));
    }

    /**
     * Initializes this object for use.
     *
     * @param cursor the byte position in the buffer pointing to the start of this object.
     * @param buffer the root
     * @return a reference to this object
     */
    public FlatBufferRoot init(int cursor, ByteBuffer buffer) {
        this.initFrom(cursor, buffer);
        return this;
    }

    /**
     * Initializes this object for use.
     *
     * @param cursor the byte position in the buffer pointing to the start of this object.
     * @param buffer the ByteBuffer containing the object.
     */
    public void initFrom(int cursor, ByteBuffer buffer) {
        this.reset(cursor, buffer);
    }

    /**
     * Retrieves a table from the vector of tables at vtable offset 6.
     *
     * @param root the object that is initialized with the table and returned.
     * @param offset the index of the element in the vector.
     * @return the table element or null if this field doesn't exist.
     */
    public FlatBufferTable getTableElement(FlatBufferTable root, int offset) {
        int o = this.getVtableOffset(6 /* vtOffset */);
        // Each element is an offset relative to its own slot, resolved by indirect. root is reused
        // and returned. The index is not checked against the vector length.
        return o != 0
                ? root.init(indirect(getVectorPos(o) + offset * 4), this.buffer)
                : null;
    }

    /**
     * Retrieves the int that the offset field at vtable offset 6 points to.
     *
     * @return the integer or 0 if this field doesn't exist.
     */
    public int getIndirectInt() {
        int o = this.getVtableOffset(6 /* vtOffset */);
        // Same field as getTableElement, read as a single indirect int instead of a vector.
        return o != 0 ? readIndirectInt(o) : 0;
    }

    /**
     * Retrieves the int field at vtable offset 4.
     *
     * @return the value or 0 if this field doesn't exist.
     */
    public int getInt() {
        int o = this.getVtableOffset(4 /* vtOffset */);
        return o != 0 ? this.buffer.getInt(o + this.tablePos) : 0;
    }
}
