package com.ixlatia.player.ui

import com.google.gson.JsonObject
import com.ixlatia.player.app.pref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Stores [field] of the answer's first "data" entry under [key] in the "ixlatia" preferences. */
open class PrefCallback(private val field: String, private val key: String) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        response.body()?.getAsJsonArray("data")?.firstOrNull()?.asJsonObject?.get(field)?.asString
            ?.let { pref[key] = it }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
}

/** The stream link, which PlayerActivity plays. */
class StreamUrlCallback : PrefCallback("link", "link")

/** The contact text, which ContactFragment shows. */
class ContactTextCallback : PrefCallback("text", "ContactText")
