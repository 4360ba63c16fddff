// Stand-in for an engine generated mojom type (engine Java API, not served by a registry), under
// the name the code writes: the code writes it through Encoder.encodeStruct and reads it with
// decode(decoder, offset), so here it is a struct with no fields behind a pointer at that offset.
package unnamed;

public final class ElementStruct extends MojoStruct {
    private static final DataHeader[] HEADERS = {new DataHeader(8, 0)};

    public ElementStruct() {
        super(8, 0);
    }

    @Override
    protected void encode(Encoder encoder) {
        encoder.encoderForHeader(HEADERS[0]);
    }

    public static ElementStruct decode(Decoder decoder, int offset) {
        Decoder element = decoder.readPointer(offset, true);
        if (element == null) return null;
        element.readDataHeader(HEADERS);
        return new ElementStruct();
    }
}
