// Stand-in for Chromium's org.chromium.mojo.bindings.InterfaceRequest (engine Java API, not served
// by a registry), under the name the code writes: the receiving end of an interface, carried in a
// message's handle list.
package unnamed;

public class PendingRequest {
}
