package unnamed;

import java.nio.ByteBuffer;

/**
 * A helper class for handling FlatBuffers that are used as tables.
 */
public final class FlatBufferTable extends FlatBufferBase {

    /**
     * Initializes this object for use.
     *
     * @param cursor the byte position in the buffer pointing to the start of this object.
     * @param buffer the root
     * @return a reference to this object
     */
    public FlatBufferTable init(int cursor, ByteBuffer buffer) {
        this.initFrom(cursor, buffer);
        return this;
    }

    /**
     * Initializes this object for use.
     *
     * @param cursor the byte position in the buffer pointing to the start of this object.
     * @param buffer the root
     */
    public void initFrom(int cursor, ByteBuffer buffer) {
        // cursor must be the absolute start of a table, because reset reads the vtable offset
        // stored there.
        this.reset(cursor, buffer);
    }

    /**
     * Retrieves an element of the int vector field at vtable offset 16.
     *
     * @param offset the index of the element in the vector.
     * @return the integer element or 0 if this field doesn't exist.
     */
    public int getIntElement(int offset) {
        // offset is an element index, not a byte count. Index 3 reads 12 bytes past the first
        // element. It must stay below the vector length, since no bound is checked here.
        int o = this.getVtableOffset(16 /* vtOffset */);
        return o != 0 ? this.buffer.getInt(getVectorPos(o) + offset * 4) : 0;
    }

    /**
     * Retrieves the int that the offset field at vtable offset 16 points to.
     *
     * @return the integer or 0 if this field doesn't exist.
     */
    public int getIndirectInt() {
        int o = this.getVtableOffset(16 /* vtOffset */);
        // The field holds a relative offset, and the int returned is the one it points to.
        return o != 0 ? readIndirectInt(o) : 0;
    }

    /**
     * Retrieves the boolean field at vtable offset 6.
     *
     * @return the value or false if this field doesn't exist.
     */
    public boolean getBoolean() {
        int o = this.getVtableOffset(6 /* vtOffset */);
        // Any nonzero byte reads as true. A missing field reads as false.
        return o != 0 && this.buffer.get(o + this.tablePos) != 0;
    }

    /**
     * Retrieves the short field at vtable offset 14.
     *
     * @return the value or 0 if this field doesn't exist.
     */
    public short getShortValue() {
        int o = this.getVtableOffset(14 /* vtOffset */);
        // A missing field reads as 0, the same as a stored 0.
        return o != 0 ? this.buffer.getShort(o + this.tablePos) : 0;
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

    /**
     * Retrieves the short field at vtable offset 8.
     *
     * @return the value or 0 if this field doesn't exist.
     */
    public short getShortFieldA() {
        int o = this.getVtableOffset(8 /* vtOffset */);
        return o != 0 ? this.buffer.getShort(o + this.tablePos) : 0;
    }

    /**
     * Retrieves the short field at vtable offset 12.
     *
     * @return the value or 0 if this field doesn't exist.
     */
    public short getShortFieldB() {
        int o = this.getVtableOffset(12 /* vtOffset */);
        return o != 0 ? this.buffer.getShort(o + this.tablePos) : 0;
    }
}
