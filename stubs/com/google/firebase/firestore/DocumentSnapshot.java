/*
 * Part of the Firestore stand-in (see FirebaseFirestore): a document's fields, read by dotted paths.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Object data;

    DocumentSnapshot(String path, Object data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    /** Hands the mapping to Gson. */
    public <T> T toObject(Class<T> valueType) {
        // Gson fills fields directly and skips setters, while Firestore's mapper calls setters, so
        // a setter's side effects are lost here.
        return data == null ? null : FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(data), valueType);
    }

    /** "background.logo" reads the logo key of the background map; a missing field gives null. */
    Object get(String field) {
        Object value = data;
        for (String key : field.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }
}
