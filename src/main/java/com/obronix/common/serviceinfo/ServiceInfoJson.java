/*
 * Gson wrapper for service-info payloads. One Gson is built lazily on first use and then shared,
 * with a custom list adapter registered for ArrayList<ServerUrlModel>. fromJson returns null
 * instead of throwing when the input cannot be parsed. The list adapter fetches its element
 * adapter from the same shared Gson, so each element is mapped by whatever adapter that Gson gives
 * for ServerUrlModel.
 */
package com.obronix.common.serviceinfo;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.obronix.common.serviceinfo.model.ServerUrlModel;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ServiceInfoJson {

    /**
     * memoize keeps the first Gson it builds, and the synchronized wrapper serializes calls to
     * get, so every caller receives the same instance.
     */
    private final static Supplier<Gson> GSON_HOLDER = Suppliers
            .synchronizedSupplier(Suppliers.memoize(new Supplier<Gson>() {
                @Override
                public Gson get() {
                    return new GsonBuilder()
                            .registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>(){}.getType(), new ListTypeAdapter<ServerUrlModel>() {
                                @Override
                                protected Class<ServerUrlModel> getModelClass() {
                                    return ServerUrlModel.class;
                                }
                            })
                            .create();
                }
            }));

    private ServiceInfoJson() {}

    static String toJson(@NonNull Object obj) {
        return GSON_HOLDER.get().toJson(obj);
    }

    /**
     * Returns null for unparseable JSON or any other exception thrown during parsing.
     */
    static ServiceInfoModel fromJson(String json) {
        try {
            return GSON_HOLDER.get().fromJson(json, ServiceInfoModel.class);
        } catch (Exception ignore) {
        }
        return null;
    }

    abstract static class ListTypeAdapter<T> extends TypeAdapter<List<T>> {

        protected abstract Class<T> getModelClass();

        /**
         * Asks the shared Gson for the element adapter on every call instead of caching it in the
         * adapter.
         */
        private TypeAdapter<T> getGsonAdapter(){
            return GSON_HOLDER.get().getAdapter(getModelClass());
        }

        @Override
        public void write(JsonWriter out, List<T> value) throws IOException {
            // A null list is written as a JSON null.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (T model : value) {
                getGsonAdapter().write(out, model);
            }
            out.endArray();
        }

        @Override
        public List<T> read(JsonReader in) throws IOException {
            // Reads the array's elements in order into a new ArrayList. An empty array gives an
            // empty list.
            ArrayList<T> datas = new ArrayList<>();

            in.beginArray();
            while (in.hasNext()) {
                T model = getGsonAdapter().read(in);
                datas.add(model);
            }
            in.endArray();
            return datas;
        }

    }

}
