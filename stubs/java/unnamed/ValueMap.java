// Stand-in for the engine's generated mojom bindings of mojo_base.mojom.DictionaryValue (engine
// Java API, not served by a registry), under the name the code writes.
package unnamed;

import java.util.Map;

public final class ValueMap {
    public Map<String, Value> entries;
}
