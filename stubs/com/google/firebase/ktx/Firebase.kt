// Stand-in for Firebase's Kotlin entry point, which the remoteConfig extension hangs on.
package com.google.firebase.ktx

object Firebase
