/*
 * Test helper that writes a changed copy of stubs/firestore.json to a temp file and points the
 * firestore.data property at it. It then builds MainActivity through the full launch cycle.
 * idleUntil pumps the main looper while background threads do their work.
 */
package com.dalmenex.ma;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher does, on the sample data of stubs/ with some fields changed. */
public final class Screens {
    /** Each change is three strings: a document path, a dotted field path and the field's new JSON value. */
    public static ActivityController<MainActivity> main(String... changes) throws Exception {
        // The file is read afresh on each call, so changes never build on those of an earlier
        // call.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/firestore.json")), UTF_8)).getAsJsonObject();
        for (int i = 0; i < changes.length; i += 3) {
            // Every named document and intermediate map must already exist: getAsJsonObject gives
            // null otherwise, and the next call throws. The changes array must also hold a
            // multiple of three strings.
            JsonObject object = data.getAsJsonObject(changes[i]);
            // For example, "promo.url" splits into promo and url. The loop steps into the promo
            // object, and add then replaces its url key.
            String[] keys = changes[i + 1].split("\\.");
            for (int k = 0; k < keys.length - 1; k++) {
                object = object.getAsJsonObject(keys[k]);
            }
            // The value is JSON text: "false" gives a boolean, "\" \"" a one-space string and "[]"
            // an empty array.
            object.add(keys[keys.length - 1], JsonParser.parseString(changes[i + 2]));
        }
        // A new temp file is made on every call; deleteOnExit removes it only when the JVM ends.
        Path file = Files.createTempFile("firestore", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(UTF_8));
        // The FirebaseFirestore class under stubs reads this property in getInstance, so it must
        // be set before the activity is built.
        System.setProperty("firestore.data", file.toString());
        // setup() runs create, start, postCreate, resume and visible, as a launch does.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, giving Glide's and the player's threads time: 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give the 10 s cap. When time runs out it returns quietly and
        // leaves the failure to the caller's asserts.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets Glide's and the player's threads post their results onto the looper
            // between idles.
            Thread.sleep(50);
        }
    }
}
