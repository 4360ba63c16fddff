// Stand-in for the engine's generated mojom bindings of device_attributes.mojom.DeviceAttributes
// (engine Java API, not served by a registry), under the name the code writes.
package unnamed;

import org.chromium.mojo.bindings.Interface;

public interface DeviceAttributes extends Interface {
    Interface.Manager<DeviceAttributes> MANAGER = new Interface.Manager<>();

    interface GetAttributeResponse {
        void call(Value value);
    }

    interface SetAttributeResponse {
        void call();
    }

    interface UpdateListAttributeResponse {
        void call();
    }

    void addAttributeObserver(String path, AttributeObserver observer);

    void addAttributesObserver(AttributesObserver observer);

    void getAttribute(String path, GetAttributeResponse callback);

    void setAttribute(String path, Value value, SetAttributeResponse callback);

    void updateListAttribute(String path, Value value, int mode, UpdateListAttributeResponse callback);

    void close();

    void onConnectionError(ConnectionException e);
}
