// Stand-in for Chromium's org.chromium.mojo.bindings.DataHeader (engine Java API, not served by a
// registry): the (size, version or element count) header of a struct or array.
package unnamed;

public final class DataHeader {
    public final int size;
    public final int elementsOrVersion;

    public DataHeader(int size, int elementsOrVersion) {
        this.size = size;
        this.elementsOrVersion = elementsOrVersion;
    }

    static int[][] known(DataHeader[] headers) {
        int[][] out = new int[headers.length][];
        for (int i = 0; i < headers.length; i++) out[i] = new int[] {headers[i].size, headers[i].elementsOrVersion};
        return out;
    }
}
