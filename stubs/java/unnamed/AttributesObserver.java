// Stand-in for the engine's generated mojom bindings of device_attributes.mojom.AttributesObserver
// (engine Java API, not served by a registry), under the name the code writes.
package unnamed;

public interface AttributesObserver {
    void onChanged();
}
