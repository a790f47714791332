// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here).
// It keeps the whole tree in this process as a Gson JSON tree: values are written and read back by path,
// objects are mapped to and from the tree by Gson, and value listeners hear of every change under or
// above their path, on the main thread as the real one does. Nothing leaves this machine.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final List<Query.Registration> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * No default app has to be initialized here, unlike Firebase, where getInstance throws
     * IllegalStateException without one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new String[0]).child(path);
    }

    synchronized JsonElement read(String[] path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    void write(String[] path, Object value) {
        // Gson maps every non-transient field and no getters, unlike Firebase, which maps public
        // getters and fields and honours @Exclude.
        JsonElement tree = value == null ? null : GSON.toJsonTree(value);
        synchronized (this) {
            JsonObject node = root;
            for (int i = 0; i < path.length - 1; i++) {
                JsonElement next = node.get(path[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(path[i], next);
                }
                node = next.getAsJsonObject();
            }
            if (tree == null || tree.isJsonNull()) {
                node.remove(path[path.length - 1]);
            } else {
                node.add(path[path.length - 1], tree);
            }
        }
        // Listeners are notified on every related write, even one that leaves their value
        // unchanged, unlike Firebase, which raises value events only on change.
        for (Query.Registration r : registrations()) {
            if (related(r.query.path, path)) {
                deliver(r);
            }
        }
    }

    synchronized void add(Query.Registration r) {
        listeners.add(r);
    }

    synchronized void remove(String[] path, ValueEventListener listener) {
        for (Query.Registration r : registrations()) {
            if (r.listener == listener && Arrays.equals(r.query.path, path)) {
                listeners.remove(r);
            }
        }
    }

    private synchronized List<Query.Registration> registrations() {
        return new ArrayList<>(listeners);
    }

    /** Posts the current value of the registration's query to its listener on the main thread. */
    void deliver(final Query.Registration r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (r.once ? !listeners.remove(r) : !listeners.contains(r)) {
                        return;
                    }
                }
                r.listener.onDataChange(r.query.snapshot());
            }
        });
    }

    private static boolean related(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }
}
