package com.quavatro.inke.base.track;

import java.lang.annotation.Annotation;

class TrackAnnotations {
    private TrackAnnotations() {
    }


    /**
     * Returns false rather than throwing when the class has no Track.
     */
    static boolean isRealTime(Object data) {

        Class<?> c = data.getClass();
        Track track = c.getAnnotation(Track.class);
        return track != null && track.isRealTime();
    }


    /**
     * Returns null when the class lacks the annotation.
     */
    static <T extends Annotation> T getAnnotation(Object data, Class<T> type) {
        return data.getClass().getAnnotation(type);
    }
}
