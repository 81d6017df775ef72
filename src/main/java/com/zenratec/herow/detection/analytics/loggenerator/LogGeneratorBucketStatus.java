/*
 * Periodically reads the app's standby bucket and logs it only when it differs from the last
 * logged value. The constructor restores that last value from the data holder and posts a runnable
 * on a background handler. The runnable checks the bucket and reposts itself, so the check repeats
 * for as long as the handler runs. Requires API 28, where the standby bucket query exists.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogBucketStatus;

@RequiresApi(api = Build.VERSION_CODES.P)
public class LogGeneratorBucketStatus {

    /**
     * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms between checks; the product fits in an int
     * before it is widened to long.
     */
    private final long SIX_FOUR_HOURS_MS = 6 * 60 * 60 * 1000;
    private final UsageStatsManager usageStatsManager;
    private final DataHolder dataHolder;
    /**
     * Data-holder key for the bucket name last logged, so a restart does not log the same bucket
     * again.
     */
    private static final String KEY_STATUS_BUCKET = "loggenerator.bucket.status";
    private String currentBucketStatus;
    private final Handler handler;
    private final AnalyticsManager analyticsManager;
    // Checks the standby bucket, then schedules itself again six hours later
    private final Runnable bucketRunnable = new Runnable() {
        @Override
        public void run() {
            sendBucketLog();
            handler.postDelayed(this, SIX_FOUR_HOURS_MS);
        }
    };

    public LogGeneratorBucketStatus(Context context, DataHolder dataHolder, AnalyticsManager analyticsManager) {
        this.dataHolder = dataHolder;
        usageStatsManager = context.getSystemService(UsageStatsManager.class);
        this.analyticsManager = analyticsManager;
        // Defaults to an empty string, which matches no bucket name, so the first check after a
        // fresh install logs whenever the usage stats service is available.
        currentBucketStatus = dataHolder.getString(KEY_STATUS_BUCKET, "");
        handler = BackgroundTaskManager.obtainHandler();
        // The first check is posted immediately rather than after the six-hour delay.
        handler.post(bucketRunnable);
    }

    @VisibleForTesting
    void sendBucketLog() {
        // When the usage stats service is absent nothing is logged, but the runnable still
        // reschedules itself.
        if (usageStatsManager != null) {
            String bucketStatus = getBucketStatus(usageStatsManager.getAppStandbyBucket());
            if (!currentBucketStatus.equals(bucketStatus)) {
                HerowLogBucketStatus herowLogBucketStatus = new HerowLogBucketStatus(bucketStatus);
                analyticsManager.sendLog(herowLogBucketStatus);
                currentBucketStatus = bucketStatus;
                dataHolder.putString(KEY_STATUS_BUCKET, currentBucketStatus);
                dataHolder.apply();
            }
        }
    }

    /**
     * Maps the standby bucket constant to the string sent in the log; any bucket not listed here
     * becomes unknown.
     */
    private String getBucketStatus(int appStandbyBucket) {
        switch (appStandbyBucket) {
            case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                return "active";
            case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                return "frequent";
            case UsageStatsManager.STANDBY_BUCKET_RARE:
                return "rare";
            case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                return "working_set";
            default:
                return "unknown";
        }
    }
}
