/*
 * Builds OkHttp requests from parameter objects. It finds the URL and reads the object's fields by
 * reflection into an ordered map. For GET the fields become query parameters, and for POST a JSON
 * body. It then appends the atom parameters captured when the builder was created and adds the
 * app-key header when one is stored.
 */
package com.obronix.common.network.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a request to the app's backend: the URL that the parameter class's URL key names in the
 * service-info table, the parameters (query for GET, JSON body for POST) and the atom parameters,
 * which always go in the query after the request's own.
 */
public class NvwaURLBuilder {

    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * A snapshot taken in the constructor. Atom values that change later reach only builders
     * created afterwards.
     */
    private Map<String, String> atomParamsMap;

    public NvwaURLBuilder() {
        atomParamsMap = AtomManager.getInstance().getAtomModel().toMap();
    }

    protected Map<String, String> getAtomParamsMap() {
        return atomParamsMap;
    }

    protected void setAtomParamsMap(Map<String, String> atomParamsMap) {
        this.atomParamsMap = atomParamsMap;
    }

    /**
     * Throws when the service-info table has no URL for the key.
     */
    public Request build(IParamEntity entity, String urlKey, boolean post) throws IOException {
        String url = entity instanceof NvwaParamEntity ? ((NvwaParamEntity) entity).requestUrl : null;
        // isEmpty covers both null and "", so an unset requestUrl falls back to the service-info
        // lookup.
        if (TextUtils.isEmpty(url)) {
            url = ServiceCenter.getInstance().getService(ServiceInfoService.class).getUrl(urlKey);
        }
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no URL for key " + urlKey);
        }
        // Insertion-ordered, so the parameters keep the field order that fieldsOf gives.
        Map<String, Object> params = new LinkedHashMap<>();
        parseParams(fieldsOf(entity.getClass()), entity, params);

        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (!post) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                // Strings, numbers and booleans go as text and anything else as JSON. So an int
                // field 3 sends 3, and a list [1, 2] sends [1,2].
                boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
                urlBuilder.addQueryParameter(param.getKey(), plain ? String.valueOf(value) : GSON.toJson(value));
            }
        }
        // addQueryParameter appends, so a key present in both maps appears twice in the query.
        for (Map.Entry<String, String> atom : atomParamsMap.entrySet()) {
            urlBuilder.addQueryParameter(atom.getKey(), atom.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (post) {
            // The body holds only the params map. With no non-null fields it is {}.
            request.post(RequestBody.create(JSON, GSON.toJson(params)));
        }
        // NetworkCommonStorage starts with "", so no header is sent until an app key is stored.
        if (!TextUtils.isEmpty(NetworkCommonStorage.getAppKey())) {
            request.header("uberctx-_namespace_appkey_", NetworkCommonStorage.getAppKey());
        }
        return request.build();
    }

    /**
     * Puts each field's value under its name; null values are left out.
     */
    protected void parseParams(Map<String, Field> map, IParamEntity entity, Map<String, Object> paramsMap) {
        for (Map.Entry<String, Field> field : map.entrySet()) {
            try {
                Object value = field.getValue().get(entity);
                if (value != null) {
                    paramsMap.put(field.getKey(), value);
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the request is still
                // built.
                e.printStackTrace();
            }
        }
    }

    /**
     * The instance fields from the base classes down to the entity's own, NvwaParamEntity's
     * excluded.
     */
    private static Map<String, Field> fieldsOf(Class<?> type) {
        List<Class<?>> classes = new ArrayList<>();
        // Stopping at NvwaParamEntity keeps requestUrl out of the parameters.
        for (Class<?> c = type; c != null && c != NvwaParamEntity.class && c != Object.class; c = c.getSuperclass()) {
            classes.add(c);
        }
        // Reversed so that base-class fields come first.
        Collections.reverse(classes);
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    // A subclass field named like a base field replaces it but keeps the base
                    // field's place, because put on an existing key leaves LinkedHashMap order
                    // unchanged.
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }
}
