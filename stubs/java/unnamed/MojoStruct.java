// Stand-in for Chromium's org.chromium.mojo.bindings.Struct (engine Java API, not served by a
// registry), under the name the code writes. The code writes its structs through two encoder
// names (Encoder and MessageEncoder), so both encode forms are here; a struct overrides the one it
// is written through.
package unnamed;

public abstract class MojoStruct {
    protected MojoStruct(int encodedBaseSize, int version) {
    }

    protected void encode(Encoder encoder) {
        throw new UnsupportedOperationException(getClass().getName() + " is not written through Encoder");
    }

    protected void encode(MessageEncoder encoder) {
        throw new UnsupportedOperationException(getClass().getName() + " is not written through MessageEncoder");
    }

    /** The message: the header, then this struct as its payload. */
    public MojoMessage serializeWithHeader(MojoCore core, MessageHeader header) {
        WireBuffer wire = new WireBuffer();
        header.write(wire);
        encode(new MessageEncoder(wire, 0));
        return new MojoMessage(wire.data(), wire.handles);
    }
}
