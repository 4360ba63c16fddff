// Stand-in for Chromium's org.chromium.mojo.bindings.MessageReceiverWithResponder (engine Java
// API, not served by a registry), under the name the router code writes: G = acceptWithResponder.
package unnamed;

public interface D_2 extends p {
    boolean G(F6 message, p responder);
}
