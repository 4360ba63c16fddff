/*
 * Builds process records for crash reports from the running Android processes. sameUidProcesses
 * lists each running process that shares the app's uid and flags the one named like the
 * application's process as default. currentProcessInfo picks the entry whose pid matches this
 * process. Without a match it falls back to a record built from the platform-reported process name
 * through processInfoWithDefaults, whose bit mask resets chosen fields before buildProcessInfo
 * runs the builder.
 */
package crashreporting;

import model.CrashReport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ProcessInfoHelper {

  public static final ProcessInfoHelper INSTANCE = new ProcessInfoHelper();

  private ProcessInfoHelper() {
  }

  /**
   * API 33 and up asks Process directly; API 28 to 32 uses Application.getProcessName when it is
   * not null; anything older, or a null name there, yields an empty string.
   */
  private String currentProcessName() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      String name = Process.myProcessName();
      return name;
    } else {
      String name;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (name = Application.getProcessName()) != null) {
        return name;
      } else {
        return "";
      }
    }
  }

  public CrashReport.Session.Event.Application.ProcessInfo processInfo(String processName, int pid, int importance) {
    // Mask 8 sets only the isDefaultProcess bit, so pid and importance pass through and the record
    // is never marked default.
    return processInfoWithDefaults(this, processName, pid, importance, false, 8, null);
  }

  public CrashReport.Session.Event.Application.ProcessInfo buildProcessInfo(String processName, int pid, int importance, boolean isDefaultProcess) {
    CrashReport.Session.Event.Application.ProcessInfo info = CrashReport.Session.Event.Application.ProcessInfo.builder().setProcessName(processName).setPid(pid).setImportance(importance).setDefaultProcess(isDefaultProcess).build();
    return info;
  }

  public List<CrashReport.Session.Event.Application.ProcessInfo> sameUidProcesses(Context context) {
    int uid = context.getApplicationInfo().uid;
    String processName = context.getApplicationInfo().processName;
    // getSystemService may return null or another type; the instanceof check turns both into a
    // null list, which becomes an empty one below.
    Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);

    List<ActivityManager.RunningAppProcessInfo> runningApps;
    if (activityManager instanceof ActivityManager) {
      runningApps = ((ActivityManager) activityManager).getRunningAppProcesses();
    } else {
      runningApps = null;
    }

    Iterable<ActivityManager.RunningAppProcessInfo> runningApps2;
    if (runningApps == null) {
      runningApps2 = CollectionsKt.emptyList();
    } else {
      runningApps2 = runningApps;
    }

    // Drops null entries so the uid comparison below never dereferences null.
    Iterable<ActivityManager.RunningAppProcessInfo> appProcesses = CollectionsKt.filterNotNull(runningApps2);
    ArrayList filtered = new ArrayList<ActivityManager.RunningAppProcessInfo>();

    for (ActivityManager.RunningAppProcessInfo item : appProcesses) {
      if (item.uid == uid) {
        filtered.add(item);
      }
    }

    // Sized to the filtered count, one record per matching process.
    ArrayList processInfos = new ArrayList<CrashReport.Session.Event.Application.ProcessInfo>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
    Iterator iterator = filtered.iterator();

    while (iterator.hasNext()) {
      ActivityManager.RunningAppProcessInfo appInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
      // A process counts as default when its name equals the processName from ApplicationInfo;
      // Objects.equals keeps a null name from throwing.
      CrashReport.Session.Event.Application.ProcessInfo processInfo = CrashReport.Session.Event.Application.ProcessInfo.builder()
        .setProcessName(appInfo.processName)
        .setPid(appInfo.pid)
        .setImportance(appInfo.importance)
        .setDefaultProcess(Objects.equals(appInfo.processName, processName))
        .build();

      processInfos.add(processInfo);
    }

    return processInfos;
  }

  public CrashReport.Session.Event.Application.ProcessInfo currentProcessInfo(Context context) {
    int pid = Process.myPid();
    // Linear scan for the first entry whose pid equals Process.myPid().
    Iterator iterator = sameUidProcesses(context).iterator();

    while (true) {
      if (iterator.hasNext()) {
        Object current = iterator.next();
        if (((CrashReport.Session.Event.Application.ProcessInfo) current).pid() != pid) {
          continue;
        }

        CrashReport.Session.Event.Application.ProcessInfo info = (CrashReport.Session.Event.Application.ProcessInfo) current;
        return info != null ? info : processInfoWithDefaults(this, currentProcessName(), pid, 0, false, 12, null);
      }

      // Reached when no same-uid process matches, for example on an empty list; mask 12 is 4 plus
      // 8, so importance becomes 0 and isDefaultProcess false while the pid is kept.
      return processInfoWithDefaults(this, currentProcessName(), pid, 0, false, 12, null);
    }
  }

  // Each set bit in mask replaces the matching argument with its default.
  public static CrashReport.Session.Event.Application.ProcessInfo processInfoWithDefaults(
    ProcessInfoHelper helper,
    String processName,
    int pid,
    int importance,
    boolean isDefaultProcess,
    int mask,
    Object extra
  ) {
    // processName has no bit and always passes through unchanged. Example: mask 12 keeps pid,
    // zeroes importance and clears isDefaultProcess; mask 8 clears only isDefaultProcess.
    if ((mask & 2) != 0) {
      pid = 0;
    }

    if ((mask & 4) != 0) {
      importance = 0;
    }

    if ((mask & 8) != 0) {
      isDefaultProcess = false;
    }

    return helper.buildProcessInfo(processName, pid, importance, isDefaultProcess);
  }
}
