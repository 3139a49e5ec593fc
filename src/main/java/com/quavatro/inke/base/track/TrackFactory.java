package com.quavatro.inke.base.track;

import androidx.annotation.NonNull;

/**
 * 埋点工厂
 */
public interface TrackFactory {

    /**
     * 根据埋点定义对象, 创建一个新的埋点数据
     *
     * @param target 埋点定义, 该对象应该标注`@Track`注解, 否则将会抛出`IllegalArgumentException`
     * @return 返回创建的埋点数据
     */
    @NonNull
    TrackData create(@NonNull Object target);

    /**
     * 回收埋点数据
     */
    void recycle(TrackData data);
}
