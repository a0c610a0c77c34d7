/*
 * Part of the Firestore stand-in (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
