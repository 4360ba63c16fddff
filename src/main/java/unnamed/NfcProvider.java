/*
 * Declares a Mojo interface for NFC: calls that set a mode, start or stop polling, set a client or
 * run a transaction, plus callback types that return an NdefRecordStruct. MANAGER is taken from
 * NfcProviderInternal.
 */
package unnamed;

public interface NfcProvider extends MojoInterface {
    public static final MojoInterface.Manager MANAGER = NfcProviderInternal.MANAGER;
    public static interface GetStateResponse  {
        void onResponse(NdefRecordStruct nd__record);
    }
    public static interface TransactResponse  {
        void onResponse(NdefRecordStruct nd__record);
    }
    public static interface GetTagsResponse  {
        void onResponse(NdefRecordStruct nd__record);
    }
    void getState(GetStateResponse callback);
    void transact(TransactType transact_type, NdefData nd__ndef, TransactResponse callback);
    void setClient(NfcClient client);
    void getTags(int timeout, GetTagsResponse callback);
    void setMode(int mode);
    void startPolling();
    void stopPolling();
}
