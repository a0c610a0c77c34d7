/*
 * Part of the Firestore stand-in (see FirebaseFirestore): the error a listener may be handed; the stand-in sends none.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
