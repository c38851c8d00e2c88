/*
 * Carries the status and message of a reply, both nullable.
 */
package com.ixlatia.player.listeners.draw_bean

data class ErrorModel(
    val status: String? = null,
    val message: String? = null
)
