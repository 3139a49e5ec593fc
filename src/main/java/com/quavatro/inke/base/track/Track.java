/*
 * Runtime annotation read by reflection when an object is tracked; it supplies the event id and
 * log type, and chooses immediate sending and path attachment.
 */
package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Track {

    /**
     * 是否实时上传, 否则由调度器周期的批量上传
     */
    boolean isRealTime();

    /**
     * 事件ID
     */
    String md_eid();

    /**
     * 日志类型
     */
    LogType md_etype();


    /**
     * 是否携带path路径信息
     */
    boolean isCarryPathInfo() default false;
}
