// Stand-in for Chromium's org.chromium.mojo.bindings.BindingsHelper (engine Java API, not served by
// a registry), under the names the router code writes: d = getDefaultAsyncWaiterForHandle.
package unnamed;

public final class o2_2 {
    private o2_2() {}

    public static p4 d(d_2 handle) {
        return new p4(e5.b(handle.k()));
    }
}
