/*
 * Part of the Firestore stand-in (see FirebaseFirestore): one document by its path.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A finished task: its success listeners run on the main thread. A missing document does not exist. */
    public Task<DocumentSnapshot> get() {
        // Answers from the map read at getInstance; Firestore fetches from its server or cache.
        return Tasks.forResult(new DocumentSnapshot(path, db.documents.get(path)));
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }
}
