/*
 * Wraps a draw list reply together with its status and message.
 */
package com.ixlatia.player.listeners.draw_bean

import com.google.gson.annotations.SerializedName

data class DrawResponse(

    val status: String? = null,

    @field:SerializedName(value = "drawData", alternate = ["data"])
    val drawData: List<DrawDataItem?>? = null,

    val message: String? = null
)
