/*
 * Turns a Track-annotated object into a pooled TrackData. It checks the annotation, then fills in
 * the session, time, foreground flag, event id, type and log id, plus the path if requested. It
 * then sets the user id and a per-user sequence number, and computes the checksum last so that it
 * sees every other field. recycle reverses this by clearing the record and returning it to
 * TrackDataPool.
 */
package com.quavatro.inke.base.track;

import androidx.annotation.NonNull;

import com.google.common.base.Supplier;

import rx.functions.Func1;

/**
 * Builds pooled TrackData from objects annotated with Track. Sequence numbers are shared by all
 * builders because the counter state is static.
 */
public class TrackDataBuilder implements TrackFactory {

    /**
     * Read and written only inside the synchronized nextSequence.
     */
    private static int sequence = 0;
    private static int lastId = 0;
    private final Supplier<String> pathProvider;
    private final Supplier<Integer> userIdProvider;
    private final Supplier<String> logIdProvider;
    private final Func1<TrackData, String> checksumCalculator;


    public TrackDataBuilder(@NonNull Supplier<String> pathProvider,
                            @NonNull Supplier<Integer> userIdProvider,
                            @NonNull Supplier<String> logIdProvider,
                            @NonNull Func1<TrackData, String> checksumCalculator) {
        this.pathProvider = pathProvider;
        this.userIdProvider = userIdProvider;
        this.logIdProvider = logIdProvider;
        this.checksumCalculator = checksumCalculator;
    }

    @NonNull
    @Override
    public TrackData create(@NonNull Object target) {

        // Only the object's own class is checked. Track is not @Inherited, so a subclass of an
        // annotated class is rejected.
        if (!target.getClass().isAnnotationPresent(Track.class)) {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }

        TrackData data = TrackDataPool.obtain();
        data.info = target;
        data.session = TrackSession.getSessionId();
        data.when = String.valueOf(System.currentTimeMillis());

        // 是否有处于前台的组件
        data.mod = TrackSession.hasActiveComponents() ? "1" : "0";

        Track info = TrackAnnotations.getAnnotation(target, Track.class);
        data.eventId = info.md_eid();
        data.type = LogType.getName(info.md_etype());
        data.logId = logIdProvider.get();
        data.path = info.isCarryPathInfo() ? pathProvider.get() : "";

        // 预计算一些常用的字段的值
        Integer userId = userIdProvider.get();
        // intern lets equal user ids share one String instance.
        data.userId = String.valueOf(userId).intern();
        data.seq = String.valueOf(nextSequence(userId));
        // Must stay last: the checksum is computed from the fields set above.
        data.chk = checksumCalculator.call(data);

        return data;
    }

    @Override
    public void recycle(TrackData data) {
        data.recycle();
        TrackDataPool.release(data);
    }

    /**
     * Counts up while the same user keeps tracking and restarts at 1 when the user changes, e.g.
     * ids 7,7,9,9 get 1,2,1,2. If sequence+1 overflows to a negative value, the check below resets
     * it to 1.
     */
    private static synchronized int nextSequence(int userId) {
        int current = 0;
        if (userId == lastId) {
            current = sequence + 1;
        }

        if (current <= 0) {
            current = 1;
        }

        lastId = userId;
        sequence = current;
        return current;
    }
}
