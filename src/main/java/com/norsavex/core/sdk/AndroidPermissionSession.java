package com.norsavex.core.sdk;

/** @hide */
public interface AndroidPermissionSession {
    /** {@link AndroidPermissionSession} client */
    public interface Client {
        /** Notify the {@link AndroidPermissionSession} is failed */
        public void onSessionFailed(AndroidPermissionSession session);

        /** Notify the {@link AndroidPermissionSession} is ready */
        public void onSessionReady(AndroidPermissionSession session);

        /**
         * Optional; the default ignores results. requestCode is the code the client passed, not
         * the one sent to the activity.
         */
        default public void onRequestPermissionsResult(
                AndroidPermissionSession session, int requestCode, String permissions[],
                int[] grantResults) {}
    }

    /** Start permission requests management with {@link Client} */
    public void begin(Client client);

    /** Check whether a permission is granted to your package */
    public int checkPermission(String permName);

    /** Dispose the session */
    public void dispose();

    /** Returns whether a permission is revoked by policy */
    public boolean isPermissionRevokedByPolicy(String permName);

    /** Requests permissions to your package */
    public void requestPermissions(String permissions[], int requestCode);

    /**
     * Returns whether you should show UI with rationale for requesting a permission when request a
     * permission
     */
    public boolean shouldShowRequestPermissionRationale(String permName);
};
