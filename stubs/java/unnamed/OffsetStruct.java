// Stand-in for an engine generated mojom struct (engine Java API, not served by a registry), under
// the name the code writes; the code reads none of its fields, so it is written with none.
package unnamed;

public final class OffsetStruct extends MojoStruct {
    private static final StructHeader HEADER = new StructHeader(8, 0);

    public OffsetStruct() {
        super(8, 0);
    }

    @Override
    protected void encode(MessageEncoder encoder) {
        encoder.beginStruct(HEADER);
    }
}
