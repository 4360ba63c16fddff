/*
 * Supplies the BrowserCommandLine.Natives implementation, where each override forwards its
 * argument to a static UnsafeBridge call. getInstance returns a registered mock in debug builds.
 * When tracing is also on and no mock is set, it throws instead of falling back. Otherwise it
 * checks that the native library is loaded and returns a fresh instance.
 */
package unnamed;

class CommandLineNatives implements BrowserCommandLine.Natives {
    public static final TestMocker EMPTY_INSTANCE = new TestMocker() {
    };

    @Override
    public String getSwitchValue(String switchKey) {
        return UnsafeBridge.escapeString(switchKey);
    }

    @Override
    public void initSwitches(String[] switches) {
        UnsafeBridge.logArray(switches);
    }

    private static BrowserCommandLine.Natives mockNatives;

    public static BrowserCommandLine.Natives getInstance() {
        if (UnsafeBridge.DEBUG && mockNatives != null) {
            return mockNatives;
        }
        // Reached only when no mock is set; with both DEBUG and TRACE on, a missing mock is an
        // error rather than a fallback.
        if (UnsafeBridge.DEBUG && UnsafeBridge.TRACE) {
            throw new UnsupportedOperationException(
                    "No mock found for the native implementation of "
                    + "BrowserCommandLine.Natives. The current configuration "
                    + "requires implementations be mocked.");
        }
        NativeLibraryStatus.checkLoaded();
        return new CommandLineNatives();
    }

    @Override
    public void appendSwitch(String switchString) {
        UnsafeBridge.logWarning(switchString);
    }

    @Override
    public void appendSwitchesAndArgs(String[] arrayList) {
        UnsafeBridge.logStrings(arrayList);
    }

    @Override
    public boolean hasSwitch(String switchString) {
        return UnsafeBridge.hasNamedFlag(switchString);
    }
}
