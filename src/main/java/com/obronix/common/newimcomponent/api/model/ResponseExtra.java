package com.obronix.common.newimcomponent.api.model;

/**
 * The pass-through data the server returns in a response ("extra"); it has no fields of its own.
 */
public class ResponseExtra {
}
