// Stand-in for Firebase's cloud database (not served here, and a cloud service is not rebuilt): it
// only hands out the root reference that TVGuideActivity keeps in Firebase storage mode.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    val reference = DatabaseReference()

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
