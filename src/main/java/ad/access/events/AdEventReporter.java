/*
 * Replays a list of recorded ad events through one shared instance, created under LOCK and holding
 * the application context. Each record is checked, and those that are null, lack a report object
 * or return false from its A() are skipped. The rest are sent by event type to ji.Code overloads.
 * Impressions first report their content and then a capped duration, and showStart reports the
 * content alone.
 */
package ad.access.events;

import android.content.Context;

import com.huawei.hms.ads.ji;
import com.huawei.openalliance.ad.annotations.b;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdEventRecord;
import com.huawei.openalliance.ad.inter.data.MaterialClickInfo;
import com.huawei.openalliance.ad.inter.data.d_2;

import ad.sdk.core.base.util.ListUtils;
import ad.sdk.core.base.util.TimeUtils;

import java.util.List;

@b
public class AdEventReporter {

    public Context context;
    public static final byte[] LOCK = new byte[0];

    public static AdEventReporter instance;


    public AdEventReporter(Context activity) {
        // Keeping the application context rather than the one passed in stops the long-lived
        // singleton from holding an activity.
        this.context = activity.getApplicationContext();
    }

    @b
    public static AdEventReporter getInstance(Context activity) {
        return getOrCreateInstance(activity);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AdEventReporter getOrCreateInstance(Context activity) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AdEventReporter(activity);
            }
            return instance;
        }
    }

    @b
    public void reportEvents(List<AdEventRecord> eventRecords) {
        if (ListUtils.isEmpty(eventRecords)) {
            return;
        }
        int size = eventRecords.size();
        for (int i = 0; i < size; ++i) {
            AdEventRecord advertiserRecord = eventRecords.get(i);
            if (advertiserRecord == null) {
                continue;
            }
            d_2 dAnalyticsEventReport = advertiserRecord.b();
            if (dAnalyticsEventReport == null || !dAnalyticsEventReport.A()) {
                continue;
            }
            String eventType = advertiserRecord.e();
            // A record without its own time is stamped with the current time at replay.
            Long eventTime = advertiserRecord.a() == null ? TimeUtils.currentTime() : advertiserRecord.a();
            // True only for the last index: with size 3, only i=2 gets true. If that last record
            // is skipped, no sent event in the batch carries true.
            boolean bulkReport = i >= (size - 1);
            // Types match case-insensitively, and any unlisted type is dropped without a report.
            if ("imp".equalsIgnoreCase(eventType)) {
                reportImpression(dAnalyticsEventReport, eventTime, bulkReport);
            } else if ("showStart".equalsIgnoreCase(eventType)) {
                reportContent(dAnalyticsEventReport.n(), eventTime, bulkReport);
            } else if ("click".equalsIgnoreCase(eventType)) {
                MaterialClickInfo materialClickInfo = new MaterialClickInfo();
                materialClickInfo.a(1);
                ji.Code(context, dAnalyticsEventReport.n(), null, 0, 0,
                        "adcontentinterface", 12, null, eventTime, bulkReport, materialClickInfo);
            } else if ("intentSuccess".equalsIgnoreCase(eventType)) {
                ji.Code(context, dAnalyticsEventReport.n(), "intentSuccess", 1, null, eventTime, bulkReport);
            }
        }
    }

    private void reportImpression(d_2 report, Long eventTime, boolean bulkReport) {
        reportContent(report.n(), eventTime, bulkReport);
        // The measured span g()-f() is capped by u(): g=5000, f=2000, u=1000 gives
        // min(3000,1000)=1000.
        long realDuration = Math.min(report.g() - report.f(), report.u());
        ji.Code(context, report.n(), realDuration,
                report.v(), 7, eventTime, bulkReport);
    }

    private void reportContent(AdContentData content, Long eventTime, boolean bulkReport) {
        // Null content makes showStart a no-op and skips only the content half of an impression.
        if (content == null) {
            return;
        }
        // The content is stamped with the current time as a string before it is passed on.
        content.I(String.valueOf(TimeUtils.currentTime()));
        ji.Code(context, content, null, eventTime, bulkReport);
    }
}
