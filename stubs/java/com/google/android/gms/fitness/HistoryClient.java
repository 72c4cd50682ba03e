/*
 * Stand-in for Google Fit's History API (not served by Maven Central): the device's step and
 * distance totals a day come from the stand-in server (GET /fit/history: totals by days before
 * today) and are cut into the request's buckets.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mailapp.ServerUrl;

public class HistoryClient {
    private final Context context;

    HistoryClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        String url = ServerUrl.get(context) + "/fit/history";
        return Task.call(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            JSONObject days;
            try (InputStream in = c.getInputStream()) {
                days = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            List<Bucket> buckets = new ArrayList<>();
            for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis) {
                // Each bucket takes the whole total of the one day its start rounds to, whatever
                // the bucket size; with hour-long buckets, every hour of a day repeats that day's
                // total, unlike Google Fit, where a bucket sums only its own time span.
                long daysAgo = Math.round((midnight.getTimeInMillis() - start) / 86_400_000.0);
                JSONObject day = days.optJSONObject(String.valueOf(daysAgo));
                List<DataSet> sets = new ArrayList<>();
                for (DataType type : request.types) {
                    List<DataPoint> points = day == null || !day.has(type.getField().getName()) ? Collections.emptyList()
                            : Collections.singletonList(new DataPoint(type.getField(), day.getDouble(type.getField().getName())));
                    sets.add(new DataSet(type, points));
                }
                buckets.add(new Bucket(start, sets));
            }
            return new DataReadResponse(buckets);
        });
    }
}
