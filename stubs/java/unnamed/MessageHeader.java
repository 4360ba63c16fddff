// Stand-in for Chromium's org.chromium.mojo.bindings.MessageHeader (engine Java API, not served by
// a registry), under the members the code writes (validate = validateHeader): a 16-byte struct
// with the method ordinal at 8 and the flags at 12 (1 expects a response, 2 is a response, 4 is
// sync).
package unnamed;

public class MessageHeader {
    static final int SIZE = 16;

    private final int mType;
    private final int mFlags;

    public MessageHeader(int type) {
        this(type, 0);
    }

    MessageHeader(int type, int flags) {
        mType = type;
        mFlags = flags;
    }

    static MessageHeader read(WireBuffer wire) {
        if (wire.getInt(0) != SIZE) throw new DeserializationException("Incorrect message header size.");
        return new MessageHeader(wire.getInt(8), wire.getInt(12));
    }

    void write(WireBuffer wire) {
        int at = wire.claim(SIZE, 0);
        wire.putInt(at + 8, mType);
        wire.putInt(at + 12, mFlags);
    }

    public int getType() {
        return mType;
    }

    public boolean hasFlag(int flag) {
        return (mFlags & flag) == flag;
    }

    public boolean validate(int expectedFlags) {
        return mFlags == expectedFlags;
    }
}
