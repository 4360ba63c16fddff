// Stand-in for Chromium's org.chromium.components.minidump_uploader.MinidumpUploadJobService
// (engine Java API, not served by a registry): runs the upload job the subclass creates for each
// scheduled job.
package org.chromium.components.minidump_uploader;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

public abstract class MinidumpUploadJobService extends JobService {
    private MinidumpUploadJob mActiveJob;

    @Override
    public boolean onStartJob(JobParameters params) {
        mActiveJob = createMinidumpUploadJob(params.getExtras());
        mActiveJob.uploadAllMinidumps(reschedule -> jobFinished(params, reschedule));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return mActiveJob != null && mActiveJob.cancelUploads();
    }

    protected abstract MinidumpUploadJob createMinidumpUploadJob(PersistableBundle extras);
}
