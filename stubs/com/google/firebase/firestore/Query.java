/*
 * Part of the Firestore stand-in (see FirebaseFirestore): a query over the documents of one collection.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final Predicate<DocumentSnapshot> filter;
    private final Comparator<DocumentSnapshot> order;

    Query(FirebaseFirestore db, String path, Predicate<DocumentSnapshot> filter, Comparator<DocumentSnapshot> order) {
        this.db = db;
        this.path = path;
        this.filter = filter;
        this.order = order;
    }

    /** Equality keeps types apart: true does not match "true". */
    public Query whereEqualTo(String field, Object value) {
        // Gson reads a JSON 1 as the Double 1.0, and Objects.equals keeps that apart from an
        // Integer 1, which Firestore counts as equal.
        return new Query(db, path, filter.and(document -> Objects.equals(document.get(field), value)), order);
    }

    /** Ascending; as in Firestore, documents without the field are left out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Query orderBy(String field) {
        Comparator<DocumentSnapshot> byField = Comparator.comparing(document -> (Comparable) document.get(field));
        return new Query(db, path, filter.and(document -> document.get(field) != null), order.thenComparing(byField));
    }

    /** Delivers the current results once, as ADDED changes, on the main thread, unless removed first. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        AtomicBoolean removed = new AtomicBoolean();
        // metadataChanges is ignored and later edits are never pushed, whereas Firestore keeps
        // calling the listener until remove().
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!removed.get()) {
                listener.onEvent(new QuerySnapshot(results()), null);
            }
        });
        return () -> removed.set(true);
    }

    private List<QueryDocumentSnapshot> results() {
        List<QueryDocumentSnapshot> results = new ArrayList<>();
        for (Map.Entry<String, Object> entry : db.documents.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                QueryDocumentSnapshot document = new QueryDocumentSnapshot(key, entry.getValue());
                if (filter.test(document)) {
                    results.add(document);
                }
            }
        }
        // Firestore breaks ties by document id
        results.sort(order.thenComparing(DocumentSnapshot::getId));
        return results;
    }
}
