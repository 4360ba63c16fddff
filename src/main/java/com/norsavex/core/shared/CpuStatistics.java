/*
 * Reads one snapshot of the per-state CPU time counters for one core, or for all cores, from text
 * in the /proc/stat layout, taken from a file or a string, and turns it into a busy percentage.
 * Both constructors pass a Scanner to parseStats, which fills the seven counters and sets
 * initialized only on success. getCpuStatistics and getAverageLoad check that flag before using
 * the counters.
 */
package com.norsavex.core.shared;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class CpuStatistics {
    private static final String TAG = "quarenex_CpuStatistics";
    private static final String PROC_STAT_PATH = "/proc/stat";

    /**
     * Any negative id selects the aggregate "cpu" line instead of a numbered "cpuN" line.
     */
    public static final int CPU_ALL = -1;
    private boolean initialized;
    private long user;
    private long nice;
    private long system;
    private long idle;
    private long iowait;
    private long irq;
    private long softirq;


    /**
     * Create CpuStatistics object that contains system current time count
     * about cpu states.
     *
     * @param  cpu id of cpu in system.
     * @param  stat file to read stat.
     */
    public CpuStatistics(int cpu, File stat) {
        try (Scanner inputScanner = new Scanner(stat)) {
            parseStats(cpu, inputScanner);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception during cpu stats parsing", e);
        }
    }

    public CpuStatistics(int cpu, String data) {
        try (Scanner inputScanner = new Scanner(data)) {
            parseStats(cpu, inputScanner);
        }
    }

    /**
     * Stops at the first line whose first token equals the wanted name and that has at least eight
     * tokens; for cpu 2 the name is "cpu2". Splitting on \\s+ treats runs of spaces as one
     * separator, and a non-numeric field makes Long.parseLong throw out of the constructor.
     */
    private void parseStats(int cpu, Scanner inputScanner) {
        String cpuName = "cpu";
        if (cpu >= 0) {
            cpuName = cpuName.concat(String.valueOf(cpu));
        }
        String[] nextLine = null;
        boolean cpuStatFound = false;

        while (inputScanner.hasNextLine() && !cpuStatFound) {
            nextLine = inputScanner.nextLine().split("\\s+");
            if (nextLine.length >= 8 && nextLine[0].equals(cpuName)) {
                cpuStatFound = true;
            }
        }

        if (!cpuStatFound || nextLine == null) {
            Log.e(TAG, "Cpu stats not available for name " + "'" + cpuName + "'");
        } else {
            user = Long.parseLong(nextLine[1]);
            nice = Long.parseLong(nextLine[2]);
            system = Long.parseLong(nextLine[3]);
            idle = Long.parseLong(nextLine[4]);
            iowait = Long.parseLong(nextLine[5]);
            irq = Long.parseLong(nextLine[6]);
            softirq = Long.parseLong(nextLine[7]);
            initialized = true;
        }
    }

    /**
     * Get CpuStatistics for given Cpu.<br>
     * Reads data from /proc/stat path.
     *
     * @return {@link CpuStatistics} or null when fail.
     */
    public static CpuStatistics getCpuStatistics(int cpu) {
        // Gives null instead of a zeroed object when the file is missing or no matching line
        // exists.
        CpuStatistics ret = new CpuStatistics(cpu, new File(PROC_STAT_PATH));
        return ret.isInitialized() ? ret : null;
    }

    public float getAverageLoad() {
        if (!isInitialized()) {
            return -1;
        }
        long activeTime = user + nice + system;
        long idleTime = idle + iowait + irq + softirq;
        // Long division happens before the float conversion: user=100, nice=0, system=100,
        // idle=700, iowait=50, irq=25, softirq=25 gives 70000/1000 = 70, so the result is 30.
        return 100 - (idle * 100) / (activeTime + idleTime);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
