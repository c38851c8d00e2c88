package com.ixlatia.player.base

import android.service.autofill.UserData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class DatabaseHelper {

    private val user = "User"
    private val database: FirebaseDatabase by lazy {
        FirebaseDatabase.getInstance()
    }

    /**
     * All users sit under the single "User" node, keyed by id.
     */
    fun getUserdatabaseReference(): DatabaseReference {
        return database.getReference(user)
    }

    fun getUser(id: String): DatabaseReference {
        return getUserdatabaseReference().child(id)
    }

    /**
     * setValue overwrites whatever is already stored under this id.
     */
    fun createUser(id: String, userData: UserData) {
        getUserdatabaseReference().child(id).setValue(userData)
    }

    /**
     * The read is asynchronous, so the answer reaches [callback] when it arrives.
     */
    fun checkUser(id: String, callback: (Boolean) -> Unit) {
        getUserdatabaseReference().child(id).addListenerForSingleValueEvent(object : ValueEventListener {
            // A cancelled read answers false, so it looks the same as a missing user.
            override fun onCancelled(error: DatabaseError) {
                callback(false)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                callback(snapshot.exists())
            }
        })
    }

}
