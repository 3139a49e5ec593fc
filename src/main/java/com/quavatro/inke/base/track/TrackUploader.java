/*
 * Queues TrackData built from tracked objects and hands it in batches to a TrackBatchSender, from
 * a background Handler that flushes every batchIntervalMillis. track builds the record through the
 * TrackFactory and enqueues it. enqueue flushes at once, on the calling thread, for real-time
 * events and for every event in the first flushIntervalMillis after construction. On success each
 * sent record goes to every registered listener and is recycled; on failure the batch returns to
 * the front of the queue, which is capped at maxQueueSize by dropping the oldest entries. The
 * listener set and the context are static and shared by all uploaders.
 */
package com.quavatro.inke.base.track;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.IntRange;

import com.google.gson.internal.$Gson$Preconditions;
import com.quavatro.ingkee.base.utils.concurrent.HandlerThreads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 日志上传器
 */
public class TrackUploader {

    /**
     * 埋点日志监听
     */
    public interface TrackListener {
        void onTrack(@NonNull Object event);
    }

    /**
     * 创建后立即发送日志的时间窗口(毫秒)
     */
    public static volatile long flushIntervalMillis = TimeUnit.SECONDS.toMillis(15);
    /**
     * 队列最大日志数量
     */
    public static volatile int maxQueueSize = 5000;

    /**
     * Insertion-ordered and synchronized; notifyListeners iterates over a copied array, so
     * listeners may be added or removed during a callback.
     */
    private static final Set<TrackListener> listeners = Collections.synchronizedSet(
            new LinkedHashSet<TrackListener>());
    private static Context appContext;

    private final Object lock = new Object();
    private final long batchIntervalMillis;
    /**
     * Guarded by lock; the oldest events sit at index 0.
     */
    private final List<TrackData> pendingData = new ArrayList<>(200);
    private final Handler handler;

    private final TrackBatchSender sender;
    private final TrackFactory trackFactory;
    private final Runnable flushTask = new Runnable() {

        @Override
        public void run() {
            flush();
        }
    };

    private final long createTimeMillis;

    public TrackUploader(@IntRange(from = 10) long batchIntervalMillis,
                         @NonNull TrackBatchSender sender,
                         @NonNull TrackFactory trackFactory) {

        this.batchIntervalMillis = batchIntervalMillis;
        this.sender = sender;
        this.trackFactory = trackFactory;

        createTimeMillis = System.currentTimeMillis();
        handler = new Handler(HandlerThreads.backgroundThread.get().getLooper());
        handler.postDelayed(flushTask, batchIntervalMillis);
    }

    /**
     * 监听事件, 分发并回收数据
     */
    private void dispatch(List<TrackData> sentData) {
        for (TrackData data : sentData) {
            notifyListeners(data.info);

            // Listeners receive data.info, the tracked object, so the pooled record can be
            // recycled right after notification.
            trackFactory.recycle(data);
        }
    }

    private void notifyListeners(Object trackData) {

        if (trackData == null) {
            return;
        }

        for (TrackListener listener : listeners.toArray(new TrackListener[0])) {
            listener.onTrack(trackData);
        }
    }

    /**
     * 刷新数据发送
     */
    private void flush() {

        // 从pending取出数据并发送
        handler.removeCallbacks(flushTask);

        final List<TrackData> pending = drainPending();
        if (!pending.isEmpty()) {
            sender.send(pending,
                    new Runnable() {

                        @Override
                        public void run() {

                            // 处理监听, 回收数据
                            dispatch(pending);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                            // 发送失败, 送回pending
                            restorePending(pending);
                        }
                    });
        }

        // 放入任务队列
        handler.postDelayed(flushTask, batchIntervalMillis);
    }


    /**
     * 清空全部pending的数据并返回副本
     *
     * @return 返回pending数据的快照
     */
    @NonNull
    private List<TrackData> drainPending() {

        synchronized (lock) {
            if (pendingData.isEmpty()) {
                return Collections.emptyList();
            }

            // Copying and clearing under the lock means each event is either in the returned batch
            // or left for the next one, never both.
            ArrayList<TrackData> result = new ArrayList<>(pendingData);
            pendingData.clear();
            return result;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    private boolean shouldSendImmediately(@NonNull Object dataObject) {
        return TrackAnnotations.isRealTime(dataObject);
    }

    public static void setContext(Context appContext) {
        TrackUploader.appContext = appContext;
    }

    private boolean isWithinFlushInterval() {
        long created = System.currentTimeMillis() - this.createTimeMillis;
        // E.g. with the default of 15000 ms, events tracked within 15 seconds of construction are
        // flushed one by one as they arrive.
        return created <= flushIntervalMillis;
    }

    public void track(@NonNull Object dataObject) {
        // trackFactory.create throws IllegalArgumentException for objects whose class lacks
        // Track.
        $Gson$Preconditions.checkNotNull(dataObject);

        TrackData data = trackFactory.create(dataObject);
        enqueue(data, shouldSendImmediately(dataObject));
    }

    /**
     * 移除日志监听器
     *
     * @param listener 要移除的监听器
     */
    public void removeListener(TrackListener listener) {
        listeners.remove(listener);
    }

    /**
     * 把日志事件加入到发送队列
     */
    public void enqueue(@NonNull TrackData data, boolean immediately) {

        // Throws NullPointerException for null data before the queue is touched.
        $Gson$Preconditions.checkNotNull(data);

        synchronized (lock) {
            pendingData.add(data);
            trimQueue(pendingData);
        }

        // flush：1.启动时小于指定时间的事件，直接发送；2.指定了需要实时发送的事件，立即发送。
        if (immediately || isWithinFlushInterval()) {
            flush();
        }
    }

    private void restorePending(@NonNull Collection<TrackData> pending) {

        synchronized (lock) {
            pendingData.addAll(0, $Gson$Preconditions.checkNotNull(pending));
            // Trimming after prepending drops restored events first: with maxQueueSize 5000, 4990
            // queued and 20 restored, the first 10 restored events are removed.
            trimQueue(pendingData);
        }
    }

    private void trimQueue(List<TrackData> eventQueue) {
        // Removing index 0 drops the oldest events; a maxQueueSize of 0 empties the list.
        while (eventQueue.size() > maxQueueSize) {
            eventQueue.remove(0);
        }
    }

    /**
     * 添加日志监听器
     *
     * @param listener 需要监听日志的组件
     * @return 若成功添加, 返回true; 若已监听, 返回false
     */
    public boolean addListener(@NonNull TrackListener listener) {
        // Set semantics: a listener registered twice is still notified only once.
        return listeners.add(listener);
    }
}
