// Stand-in for Firebase's com.google.firebase.heartbeatinfo.HeartBeatInfoStorage (firebase-common
// is not served by a registry reachable here), under the name the code writes: the dates (UTC, one
// a day) on which each user agent sent a heartbeat, in SharedPreferences. h = storeHeartBeat,
// c = getAllHeartBeats, b = deleteAllHeartBeats.
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class k_2 {
    private final SharedPreferences mPreferences;

    k_2(Context context, String persistenceKey) {
        mPreferences = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    synchronized void h(long millis, String userAgent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date(millis));
        for (Object dates : mPreferences.getAll().values()) {
            if (dates instanceof Set && ((Set<?>) dates).contains(date)) return;
        }
        Set<String> dates = new HashSet<>(mPreferences.getStringSet(userAgent, new HashSet<>()));
        dates.add(date);
        mPreferences.edit().putStringSet(userAgent, dates).commit();
    }

    synchronized List c() {
        List<l> results = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                results.add(new a_2(entry.getKey(), new ArrayList<>((Set<?>) entry.getValue())));
            }
        }
        return results;
    }

    synchronized void b() {
        mPreferences.edit().clear().commit();
    }
}
