/*
 * Part of the Firestore stand-in (see FirebaseFirestore): a query's results, each as an ADDED change in order.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, documents.get(i), -1, i));
        }
        return changes;
    }
}
