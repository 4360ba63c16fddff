// Stand-in for Chromium's org.chromium.mojo.system.Core (engine Java API, not served by a
// registry), under the name the code writes: the code only hands it on.
package unnamed;

public class MojoCore {
}
