// Stand-in for the engine's generated mojom bindings of mojo_base.mojom.ListValue (engine Java
// API, not served by a registry), under the name the code writes.
package unnamed;

public final class ValueList {
    public Value[] items;
}
