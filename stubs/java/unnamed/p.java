// Stand-in for Chromium's org.chromium.mojo.bindings.MessageReceiver (engine Java API, not served
// by a registry), under the name the router code writes: m = accept.
package unnamed;

public interface p {
    boolean m(F6 message);

    void close();
}
