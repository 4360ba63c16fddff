// Stand-in for Chromium's org.chromium.base.UserData (engine Java API, not served by a registry),
// under the name the code writes: data kept on a WebContents.
package unnamed;

public interface ContentsUserData {
}
