package com.quavatro.ingkee.network.http.param;

/**
 * A request's parameters: each field of the implementing class is sent as one parameter, under
 * the field's name.
 */
public interface IParamEntity {
}
