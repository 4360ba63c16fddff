// Stand-in for Chromium's org.chromium.mojo.bindings.MessageReceiver (engine Java API, not served
// by a registry).
package unnamed;

public interface MessageReceiver {
    boolean accept(MojoMessage message);
}
