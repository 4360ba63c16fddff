// Stand-in for the engine's generated mojom bindings of device_attributes.mojom.DeviceAttributesUploader
// (engine Java API, not served by a registry), under the name the code writes.
package unnamed;

import org.chromium.mojo.bindings.Interface;

public interface DeviceAttributesUploader extends Interface {
    Interface.Manager<DeviceAttributesUploader> MANAGER = new Interface.Manager<>();

    interface ScheduleUploadNowResponse {
        void call();
    }

    void scheduleUploadNow(ScheduleUploadNowResponse callback);

    void close();

    void onConnectionError(ConnectionException e);
}
