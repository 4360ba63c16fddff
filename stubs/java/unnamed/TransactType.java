// Stand-in for an engine generated mojom struct (engine Java API, not served by a registry), under
// the name the code writes; the code only names the type.
package unnamed;

public final class TransactType {
}
