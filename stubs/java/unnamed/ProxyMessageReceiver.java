// Stand-in for Chromium's org.chromium.mojo.bindings.MessageReceiverWithResponder (engine Java
// API, not served by a registry), under the name the code writes: where a proxy sends its calls.
package unnamed;

public interface ProxyMessageReceiver extends MessageReceiver {
}
