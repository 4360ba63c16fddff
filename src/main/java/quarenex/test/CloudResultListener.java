/*
 * Callback for data received from the cloud. The default ignores it.
 */
package quarenex.test;

interface CloudResultListener {
    default void onCloudData(String file, String oneLine) { }
}
