/*
 * Part of the Firestore stand-in (see FirebaseFirestore): a document that a query returned.
 */
package com.google.firebase.firestore;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String path, Object data) {
        super(path, data);
    }
}
