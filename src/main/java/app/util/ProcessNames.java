/*
 * Finds the current process name by reading /proc/<pid>/cmdline once, then caches the pid and the
 * name in static fields.
 */
package app.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import quarenex.client.IoUtils;

abstract public class ProcessNames {
	private static int pid;
	private static String processName;

	public static String getProcessName() {
		if (processName == null) {
			if (pid == 0) pid = android.os.Process.myPid();
			// pid 값이 0 이하이면 아래 파일 읽기를 하지 않음
			if (pid > 0) {
				BufferedReader mBufferedReader = null;
				// On an IOException the name stays null, so the next call reads the file again.
				try {
					// /proc 읽기는 현재 스레드에서 디스크 읽기를 허용한 상태로 수행
					StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
					try {
						mBufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
					} finally {
						StrictMode.setThreadPolicy(policy);
					}
					String line = mBufferedReader.readLine();
					java.util.Objects.requireNonNull(line);
					// trim also drops the trailing NUL that ends cmdline entries, because it
					// strips every char up to U+0020.
					processName = line.trim();
				} catch (IOException exception) {
					// ignore
				} finally {
					IoUtils.closeQuietly(mBufferedReader);
				}
			}
		}
		return processName;
	}
}
