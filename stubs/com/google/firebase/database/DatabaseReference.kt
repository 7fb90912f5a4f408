// Stand-in for Firebase's DatabaseReference (not served here): the root reference of the cloud
// database, with none of its calls, as TVGuideActivity only keeps it.
package com.google.firebase.database

/**
 * Empty in this stub, whereas Firebase's DatabaseReference offers calls such as child and
 * setValue.
 */
class DatabaseReference
