package com.obronix.common.network.api;

/**
 * The result entity of answers that carry no data of their own.
 */
public class BaseModel {
}
