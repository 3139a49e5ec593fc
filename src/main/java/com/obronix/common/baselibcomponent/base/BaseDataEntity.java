package com.obronix.common.baselibcomponent.base;

/**
 * Base of the data classes that travel as JSON (a message body, a config entry).
 */
public class BaseDataEntity {
}
