// Stand-in for the Firebase Realtime Database (not served): an in-memory tree of nested maps,
// whose single-value listeners are called on the main thread, as the service calls them.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    internal val root = HashMap<String, Any?>()

    fun getReference(path: String) = DatabaseReference(this, segments(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase,
                                             private val path: List<String>) {

    fun child(path: String) = DatabaseReference(database, this.path + segments(path))

    /** Replaces whatever is stored here; null removes it. */
    @Suppress("UNCHECKED_CAST")
    fun setValue(value: Any?): Task<Void> {
        var node = database.root
        for (name in path.dropLast(1)) {
            node = node.getOrPut(name) { HashMap<String, Any?>() } as HashMap<String, Any?>
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        return Tasks.forResult(null)
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        var value: Any? = database.root
        for (name in path) value = (value as? Map<*, *>)?.get(name)
        Handler(Looper.getMainLooper()).post { listener.onDataChange(DataSnapshot(value)) }
    }
}

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

class DataSnapshot(val value: Any?) {
    fun exists() = value != null
}

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
