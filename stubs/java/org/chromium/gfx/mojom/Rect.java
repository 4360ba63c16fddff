// Stand-in for Chromium's generated org.chromium.gfx.mojom.Rect (engine Java API, not served by a
// registry): x, y, width, height at 8, 12, 16, 20 of a 24-byte struct.
package org.chromium.gfx.mojom;

import unnamed.MessageEncoder;
import unnamed.MojoStruct;
import unnamed.StructHeader;

public final class Rect extends MojoStruct {
    private static final StructHeader HEADER = new StructHeader(24, 0);
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
        super(24, 0);
    }

    @Override
    protected void encode(MessageEncoder encoder) {
        MessageEncoder encoder0 = encoder.beginStruct(HEADER);
        encoder0.encodeInt(x, 8);
        encoder0.encodeInt(y, 12);
        encoder0.encodeInt(width, 16);
        encoder0.encodeInt(height, 20);
    }
}
