// Stand-in for Chromium's org.chromium.mojo.bindings.Struct (engine Java API, not served by a
// registry), under the name and member the code writes (write = encode).
package unnamed;

public abstract class EncodableStruct {
    protected EncodableStruct(int encodedBaseSize, int version) {
    }

    protected abstract void write(StructEncoder encoder);
}
