/*
 * Fixed English labels for the OK and Cancel buttons, as compile-time strings.
 */
package com.ixlatia.player.base

object Constants {
    const val ok = "OK"
    const val cancel = "Cancel"
}
