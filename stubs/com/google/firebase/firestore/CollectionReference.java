/*
 * Part of the Firestore stand-in (see FirebaseFirestore): a collection, queried whole.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, document -> true, (a, b) -> 0);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }
}
