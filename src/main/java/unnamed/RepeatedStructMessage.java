/*
 * Serializes and deserializes a 16-byte struct that holds one pointer, at offset 8, to an array of
 * ElementStruct of any length. Encoding writes a null pointer when elements is null, and otherwise
 * a pointer array whose entries are encoded in index order. Decoding reads the array header for
 * the count and decodes each entry from the matching offset. decode raises and lowers the
 * decoder's stack depth around the reads, lowering it in finally.
 */
package unnamed;

public final class RepeatedStructMessage extends MojoStruct {
    private static final DataHeader[] HEADERS = {new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_HEADER = HEADERS[0];
    public ElementStruct[] elements;

    private RepeatedStructMessage(int version) {
        super(16, version);
    }

    public RepeatedStructMessage() {
        this(0);
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder structEncoder = encoder.encoderForHeader(DEFAULT_HEADER);
        if (this.elements == null) {
            structEncoder.encodeNullPointer(8, false);
            return;
        }
        // Passing -1 as the expected length accepts any element count, matching
        // readArrayHeader(-1) in decode. An array of n entries spans 8 + 8n bytes from the array
        // start.
        Encoder arrayEncoder = structEncoder.encodePointerArray(this.elements.length, 8, -1);
        int i = 0;
        while (true) {
            ElementStruct[] elementArray = this.elements;
            if (i >= elementArray.length) {
                return;
            }
            // Element i is placed at offset 8 + 8*i, so the third element is at 24. Decode reads
            // the same offsets.
            arrayEncoder.encodeStruct(elementArray[i], (i * 8) + 8, false);
            i++;
        }
    }

    public static RepeatedStructMessage decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            RepeatedStructMessage repeatedStructMessage = new RepeatedStructMessage(decoder.readDataHeader(HEADERS).elementsOrVersion);
            Decoder pointerDecoder = decoder.readPointer(8, false);
            DataHeader arrayHeader = pointerDecoder.readArrayHeader(-1);
            repeatedStructMessage.elements = new ElementStruct[arrayHeader.elementsOrVersion];
            for (int i = 0; i < arrayHeader.elementsOrVersion; i++) {
                repeatedStructMessage.elements[i] = ElementStruct.decode(pointerDecoder, (i * 8) + 8);
            }
            return repeatedStructMessage;
        } finally {
            decoder.decreaseStackDepth();
        }
    }
}
