package unnamed;

class CommandLineNatives implements CommandLine.Natives {
    public static final NativesHook EMPTY_INSTANCE = new NativesHook() {
    };

    @Override
    public String getSwitchValue(String switchKey) {
        return UnsafeBridge.escapeString(switchKey);
    }

    @Override
    public void initSwitches(String[] switches) {
        UnsafeBridge.logArray(switches);
    }

    private static CommandLine.Natives mockNatives;

    /**
     * Under DEBUG a registered mock wins. With DEBUG and TRACE both set, a missing mock throws
     * instead of falling back to natives.
     */
    public static CommandLine.Natives getInstance() {
        if (UnsafeBridge.DEBUG && mockNatives != null) {
            return mockNatives;
        }
        if (UnsafeBridge.DEBUG && UnsafeBridge.TRACE) {
            throw new UnsupportedOperationException(
                    "No mock found for the native implementation of "
                    + "CommandLine.Natives. The current configuration "
                    + "requires implementations be mocked.");
        }
        // Native code must be loaded before a real instance is handed out.
        NativeLoader.ensureLoaded();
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
