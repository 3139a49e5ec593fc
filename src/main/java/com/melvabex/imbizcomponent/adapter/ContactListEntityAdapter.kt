/*
 * Gson TypeAdapter for ContactListEntity whose write outputs nothing and whose read ignores the
 * input and returns a new ContactListEntity().
 */
package com.melvabex.imbizcomponent.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melvabex.imbizcomponent.entity.ContactListEntity

class ContactListEntityAdapter: TypeAdapter<ContactListEntity>() {
    override fun write(out: JsonWriter?, value: ContactListEntity?) {
    }

    override fun read(input: JsonReader?): ContactListEntity {
        return ContactListEntity()
    }
}
