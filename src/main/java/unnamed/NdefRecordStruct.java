/*
 * Serializes and deserializes a fixed 24-byte struct that holds an int error type at offset 8 and
 * a non-nullable message string at offset 16, after the data header. decode wraps its reads in
 * increaseStackDepth and decreaseStackDepth, with the decrease in finally so the depth stays
 * balanced when a read throws.
 */
package unnamed;

import org.chromium.device.mojom.NdefErrorType;

public final class NdefRecordStruct extends MojoStruct {
    private static final DataHeader[] HEADERS = {new DataHeader(24, 0)};
    private static final DataHeader DEFAULT_HEADER = HEADERS[0];
    public int errorType;
    public String message;

    private NdefRecordStruct(int version) {
        super(24, version);
    }

    public NdefRecordStruct() {
        this(0);
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder structEncoder = encoder.encoderForHeader(DEFAULT_HEADER);
        structEncoder.encodeInt(this.errorType, 8);
        structEncoder.encodeString(this.message, 16, false);
    }

    public static NdefRecordStruct decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            // The version read from the header is kept on the new struct, but the fields read here
            // do not depend on it.
            NdefRecordStruct ndefRecordStruct = new NdefRecordStruct(decoder.readDataHeader(HEADERS).elementsOrVersion);
            ndefRecordStruct.errorType = decoder.readInt(8);
            NdefErrorType.c(ndefRecordStruct.errorType);
            ndefRecordStruct.errorType = NdefErrorType.b(ndefRecordStruct.errorType);
            ndefRecordStruct.message = decoder.readString(16, false);
            return ndefRecordStruct;
        } finally {
            decoder.decreaseStackDepth();
        }
    }
}
