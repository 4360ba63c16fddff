// Stand-in for the engine's generated mojom bindings of device.mojom.NFCProvider (engine Java API,
// not served by a registry), under the names the code writes: setData = GetNFCForHost, resume =
// ResumeNFCOperations, clear = SuspendNFCOperations.
package unnamed;

public interface NfcProviderService extends MojoInterface {
    void setData(int hostId, PendingRequest request);

    void resume();

    void clear();
}
