// Stand-in for Chromium's org.chromium.mojo.bindings.DataHeader (engine Java API, not served by a
// registry), under the name the code writes: the (size, version or element count) header of a
// struct or array; version and elementsOrVersion are the same number.
package unnamed;

public final class StructHeader {
    public final int size;
    public final int version;
    public final int elementsOrVersion;

    public StructHeader(int size, int version) {
        this.size = size;
        this.version = version;
        this.elementsOrVersion = version;
    }

    static int[][] known(StructHeader[] headers) {
        int[][] out = new int[headers.length][];
        for (int i = 0; i < headers.length; i++) out[i] = new int[] {headers[i].size, headers[i].version};
        return out;
    }
}
