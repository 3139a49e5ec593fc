package com.quavatro.ingkee.base.utils;

/**
 * Marks a class whose members the shrinker must keep (they are read by name, e.g. from JSON).
 */
public interface ProguardKeep {
}
