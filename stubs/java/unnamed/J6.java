// Stand-in for Chromium's org.chromium.mojo.system.Core (engine Java API, not served by a
// registry), under the name the router code writes. createMessagePipe is there for the engine
// side: the two joined ends of an in-process pipe.
package unnamed;

public class J6 {
    public d_2[] createMessagePipe() {
        d_2 first = new d_2(this);
        d_2 second = new d_2(this);
        first.peer = second;
        second.peer = first;
        return new d_2[] {first, second};
    }
}
