// Stand-in for Chromium's org.chromium.base.supplier.Supplier (engine Java API, not served by a
// registry), under the name the code writes; the code only extends the type.
package unnamed;

public interface ProviderBase {
}
