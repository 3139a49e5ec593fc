package com.obronix.common.baselibcomponent.util;

/**
 * Marks model classes read and written by reflection (JSON), whose names must be kept.
 */
public interface ProguardKeep {
}
