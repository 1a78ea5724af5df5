// Stand-in for Firebase Realtime Database's client (not served here): what a node's reader hears.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
