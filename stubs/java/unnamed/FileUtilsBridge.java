// Stand-in for jni_zero's generated FileUtilsJni (Chromium JNI generator, not served by a
// registry), under the name the code writes: hands FileUtils' path pairs to the engine's copy.
package unnamed;

class FileUtilsBridge {
    static FileUtils.PathCallback get() {
        NativeLibraryStatus.checkLoaded();
        return FileUtilsBridge::copyFile;
    }

    private static native void copyFile(String srcPath, String dstPath);
}
