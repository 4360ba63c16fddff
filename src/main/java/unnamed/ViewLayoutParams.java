/*
 * Mojo struct of 48 bytes holding two ints and four nested structs; only encode is defined,
 * writing each field at a fixed offset after the 8-byte header.
 */
package unnamed;

import org.chromium.gfx.mojom.Rect;

public final class ViewLayoutParams extends MojoStruct {
    private static final StructHeader[] ENUM_ARRAY = { new StructHeader(48,0)};
    private static final StructHeader DEFAULT_STRUCT_INFO = ENUM_ARRAY[0];
    public int x;
    public int y;
    public Rect bounds;
    public Rect clipBounds;
    public OffsetStruct startOffset;
    public OffsetStruct endOffset;

    private ViewLayoutParams(int version) {
        super(48, version);
    }

    public ViewLayoutParams() {
        this(0);
    }

    @Override
    protected final void encode(MessageEncoder encoder) {
        MessageEncoder encoder0 = encoder.beginStruct(DEFAULT_STRUCT_INFO);
        // x and y share the first 8-byte slot, at offsets 8 and 12.
        encoder0.encodeInt(x, 8);
        encoder0.encodeInt(y, 12);
        encoder0.encodeStruct(bounds, 16, false);
        // Each nested struct takes an 8-byte slot from 16 to 40, for 48 bytes in all; the flag is
        // true only for clipBounds and endOffset.
        encoder0.encodeStruct(clipBounds, 24, true);
        encoder0.encodeStruct(startOffset, 32, false);
        encoder0.encodeStruct(endOffset, 40, true);
    }
}
