/*
 * Stand-in for Cloud Firestore, which no registry serves: a server replacement that answers the app's reads from a
 * local JSON file, one object whose keys are document paths ("itel/data", "nokhba/tv/channels/1") and whose values
 * are the documents' fields. The file is the system property "firestore.data", by default stubs/firestore.json.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class FirebaseFirestore {
    static final Gson GSON = new Gson();

    final Map<String, Object> documents;

    private FirebaseFirestore(Map<String, Object> documents) {
        this.documents = documents;
    }

    public static FirebaseFirestore getInstance() {
        // Each call rereads the file and returns a new instance, whereas Firestore's getInstance
        // returns the same default instance every time.
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("firestore.data", "stubs/firestore.json")))) {
            return new FirebaseFirestore(GSON.fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
