package com.quavatro.inke.base.track;

import java.util.List;

/**
 * 批量日志上传接口
 */
public interface TrackBatchSender {

    /**
     * 发送一批日志事件
     *
     * @param events 要发送的日志事件清单
     */
    void send(List<TrackData> events, Runnable onSuccess, Runnable onFailed);

}
