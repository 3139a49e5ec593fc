package com.quavatro.ingkee.network.http;

import java.util.LinkedHashMap;

/**
 * The headers of a request, by name, in the order they were put.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
