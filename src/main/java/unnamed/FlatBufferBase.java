package unnamed;

import java.nio.ByteBuffer;

/**
 * A base class for FlatBuffer helpers.
 */
public abstract class FlatBufferBase {

    TableDefaults defaults = TableDefaults.getInstance();

    // The position within the buffer for this object.
    protected int tablePos;

    // The buffer for this object.
    protected ByteBuffer buffer;

    // Cached Start of vtable within the buffer.
    private int vtableStart;

    // Cached Length of the Vtable
    private int vtableLength;

    /**
     * Look up a field in the vtable, return an offset into the object, or 0 if the field is not
     * present.
     * @param vtableOffset The field's offset within the vtable.
     * @return the field's offset relative to {@link #tablePos}, or 0 if it is not present.
     */
    protected int getVtableOffset(int vtableOffset) {
        // An offset beyond the vtable length means the field is absent, so tables with fewer
        // fields read every newer field as absent. A stored 0 also means absent.
        return vtableOffset < vtableLength ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }

    /**
     * Returns the position of the first element of the vector referenced by an offset field.
     * @param offset Offset already retrieved from the vtable.
     * @return The location of the vector's elements within {@link #buffer}.
     */
    protected int getVectorPos(int offset) {
        // The field stores an offset from itself to the vector's length prefix, and +4 skips that
        // prefix. A field at 100 holding 20 puts elements at 124.
        return buffer.getInt(offset + tablePos) + (offset + tablePos) + 4;
    }

    /**
     * Reads the int at the position that an offset field points to.
     * @param offset Offset already retrieved from the vtable.
     * @return The int pointed at by the field.
     */
    protected int readIndirectInt(int offset) {
        // The stored offset is relative to the field's own position.
        return buffer.getInt(buffer.getInt(offset + tablePos) + offset + tablePos);
    }

    /**
     * Follows the relative offset stored at the given position.
     *
     * @param offset The position of a relative offset within {@link #buffer}
     * @return the absolute position it points to
     */
    protected int indirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    // Points this object at the table at the given position, or clears it for a null buffer.
    protected void reset(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.tablePos = position;
            // The vtable lies at the table position minus the int stored there. Its first short is
            // the vtable length in bytes.
            this.vtableStart = this.tablePos - buffer.getInt(this.tablePos);
            this.vtableLength = this.buffer.getShort(this.vtableStart);
        } else {
            // A zero length makes every field lookup return 0 without touching the null buffer.
            this.tablePos = 0;
            this.vtableStart = 0;
            this.vtableLength = 0;
        }
    }
}
