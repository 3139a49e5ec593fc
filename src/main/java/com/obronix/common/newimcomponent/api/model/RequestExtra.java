package com.obronix.common.newimcomponent.api.model;

/**
 * The pass-through data an app adds to a request ("extra"); it has no fields of its own.
 */
public class RequestExtra {
}
