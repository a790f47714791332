// Stand-in for Firebase Realtime Database's DatabaseReference (not served here); see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String[] path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String childPath) {
        String[] parts = childPath.split("/");
        String[] result = Arrays.copyOf(path, path.length + parts.length);
        int n = path.length;
        for (String part : parts) {
            if (!part.isEmpty()) {
                result[n++] = part;
            }
        }
        return new DatabaseReference(db, Arrays.copyOf(result, n));
    }

    public DatabaseReference getParent() {
        return path.length == 0 ? null : new DatabaseReference(db, Arrays.copyOf(path, path.length - 1));
    }

    /**
     * The returned task is already complete here, unlike Firebase, whose task completes only once
     * the server confirms the write.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
