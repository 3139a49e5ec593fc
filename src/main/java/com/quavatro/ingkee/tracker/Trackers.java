/*
 * Singleton tracker. init stores the config and builds the uploader, which hands its batches back
 * to send. sendTrackData passes events to that uploader. send builds a form from the config's ids,
 * any extras and the joined events, and posts it asynchronously on the shared OkHttp client. Each
 * batch's outcome is reported through exactly one of its two callbacks.
 */
package com.quavatro.ingkee.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.ingkee.network.http.HttpClientProvider;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackDataBuilder;
import com.quavatro.inke.base.track.TrackJsonJoiner;
import com.quavatro.inke.base.track.TrackSession;
import com.quavatro.inke.base.track.TrackUploader;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's event tracker: events (objects annotated with Track) are queued by the batch
 * uploader and posted, one JSON line each, to the configured upload URL with the app's ids.
 */
public final class Trackers {
    private static final Trackers INSTANCE = new Trackers();

    private TrackerConfig config;
    private TrackUploader uploader;

    private Trackers() {
    }

    public static Trackers getInstance() {
        return INSTANCE;
    }

    /**
     * Also gives TrackUploader the application context, which TrackPreferences uses for storage,
     * and sets a random UUID as the session generator. Calling init again replaces the config and
     * the uploader.
     */
    public synchronized void init(Context context, TrackerConfig config) {
        this.config = config;
        TrackUploader.setContext(context.getApplicationContext());
        TrackSession.setSessionGenerator(() -> UUID.randomUUID().toString());
        TrackSession.ensureInitialized();
        uploader = new TrackUploader(TrackUploader.flushIntervalMillis, this::send,
                new TrackDataBuilder(() -> "", this::uid, () -> UUID.randomUUID().toString(),
                        data -> Integer.toHexString((data.eventId + data.when + data.logId).hashCode())));
    }

    /** Queues an event; before init it is dropped. */
    public void sendTrackData(Object data) {
        TrackUploader current;
        synchronized (this) {
            // Only the read is locked, so track runs outside the monitor.
            current = uploader;
        }
        if (current != null) {
            current.track(data);
        }
    }

    private Integer uid() {
        String uid = config.getUid();
        // isDigitsOnly is true for "", hence the isEmpty check. "123" gives 123, while "" and
        // "u12" give 0.
        return TextUtils.isDigitsOnly(uid) && !uid.isEmpty() ? Integer.valueOf(uid) : 0;
    }

    private void send(List<TrackData> events, Runnable onSuccess, Runnable onFailed) {
        String url = config.getUploadUrl();
        // With no URL the batch fails at once, and no request is made.
        if (TextUtils.isEmpty(url)) {
            onFailed.run();
            return;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("cv", config.getCv()).add("uid", config.getUid()).add("devi", config.getDevi())
                .add("oaid", config.getOaid()).add("smid", config.getSmid())
                .add("lc", config.getLc()).add("cc", config.getCC());
        // Extras are added after the fixed fields, so a key that repeats one of them is sent
        // twice.
        for (Map.Entry<String, String> extra : config.getExtras().entrySet()) {
            form.add(extra.getKey(), extra.getValue());
        }
        form.add("events", TrackJsonJoiner.join(events));
        HttpClientProvider.getOkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onFailed.run();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The status stays readable after close, and closing first releases the
                        // connection whatever the outcome.
                        response.close();
                        (response.isSuccessful() ? onSuccess : onFailed).run();
                    }
                });
    }
}
