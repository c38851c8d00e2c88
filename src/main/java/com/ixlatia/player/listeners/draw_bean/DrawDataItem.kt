/*
 * Holds one draw record. Every field is a nullable string, so missing keys stay null.
 */
package com.ixlatia.player.listeners.draw_bean

data class DrawDataItem(

	val date : String? = null,
	val updatedOn : String? = null,
	val id : String? = null,
	val time : String? = null,
	val draw : String? = null,
	val fullDate : String? = null,
	val addedOn : String? = null,
	val status : String? = null
)
