// Stand-in for Chromium's org.chromium.base.CommandLine (engine Java API, not served by a
// registry), under the name the code writes: the browser's switches, kept in Java (the engine's
// command line is not there). Natives lists the calls CommandLineNatives forwards to the engine.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserCommandLine {
    private static BrowserCommandLine sInstance;

    private final Map<String, String> mSwitches = new HashMap<>();
    private final List<String> mArgs = new ArrayList<>();

    interface Natives {
        String getSwitchValue(String switchString);

        void initSwitches(String[] switches);

        void appendSwitch(String switchString);

        void appendSwitchesAndArgs(String[] array);

        boolean hasSwitch(String switchString);
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static void init(String[] args) {
        sInstance = new BrowserCommandLine();
        if (args != null) {
            // The first entry is the program name.
            for (int i = 1; i < args.length; i++) sInstance.add(args[i]);
        }
    }

    public static BrowserCommandLine getInstance() {
        return sInstance;
    }

    public void appendSwitchesAndArguments(String[] array) {
        for (String arg : array) add(arg);
    }

    private void add(String arg) {
        if (arg.startsWith("--")) {
            int equals = arg.indexOf('=');
            if (equals < 0) {
                mSwitches.put(arg.substring(2), "");
            } else {
                mSwitches.put(arg.substring(2, equals), arg.substring(equals + 1));
            }
        } else {
            mArgs.add(arg);
        }
    }
}
