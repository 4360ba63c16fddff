// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.internal.model.CrashlyticsReport
// (firebase-crashlytics is not served by a registry reachable here), under the names the code
// writes: the application info type and the process details of a session event.
package model;

public abstract class CrashReport {
    public abstract static class ApplicationInfo {
    }

    public abstract static class Session {
        public abstract static class Event {
            public abstract static class Application {
                public static final class ProcessInfo {
                    private final String mProcessName;
                    private final int mPid;
                    private final int mImportance;
                    private final boolean mDefaultProcess;

                    private ProcessInfo(String processName, int pid, int importance, boolean defaultProcess) {
                        mProcessName = processName;
                        mPid = pid;
                        mImportance = importance;
                        mDefaultProcess = defaultProcess;
                    }

                    public static Builder builder() {
                        return new Builder();
                    }

                    public int pid() {
                        return mPid;
                    }

                    public static final class Builder {
                        private String mProcessName;
                        private int mPid;
                        private int mImportance;
                        private boolean mDefaultProcess;

                        public Builder setProcessName(String processName) {
                            // Unlike the AutoValue builder, this setter accepts null; the null is
                            // caught only later, in build().
                            mProcessName = processName;
                            return this;
                        }

                        public Builder setPid(int pid) {
                            mPid = pid;
                            return this;
                        }

                        public Builder setImportance(int importance) {
                            mImportance = importance;
                            return this;
                        }

                        public Builder setDefaultProcess(boolean defaultProcess) {
                            mDefaultProcess = defaultProcess;
                            return this;
                        }

                        public ProcessInfo build() {
                            // Only processName is checked here, whereas the AutoValue builder also
                            // requires pid, importance and defaultProcess, so values left unset
                            // become 0 or false instead of making build() throw.
                            if (mProcessName == null) throw new IllegalStateException("Missing required properties: processName");
                            return new ProcessInfo(mProcessName, mPid, mImportance, mDefaultProcess);
                        }
                    }
                }
            }
        }
    }
}
