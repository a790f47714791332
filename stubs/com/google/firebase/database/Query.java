// Stand-in for Firebase Realtime Database's Query (not served here); see FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String[] path;
    private final String orderByChild;
    private final int limitToLast;

    Query(FirebaseDatabase db, String[] path, String orderByChild, int limitToLast) {
        this.db = db;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, limitToLast);
    }

    /**
     * A limit of zero or less counts as none here, and a later call overrides an earlier one,
     * unlike Firebase, which throws IllegalArgumentException for both.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, orderByChild, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration r = new Registration(this, listener, false);
        db.add(r);
        db.deliver(r);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Registration r = new Registration(this, listener, true);
        db.add(r);
        db.deliver(r);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(path, listener);
    }

    public void keepSynced(boolean keepSynced) {
        // The whole tree lives in this process, so it is always in sync.
    }

    DataSnapshot snapshot() {
        JsonElement value = db.read(path);
        if (value != null && value.isJsonObject() && (orderByChild != null || limitToLast > 0)) {
            List<Map.Entry<String, JsonElement>> children = new ArrayList<>(value.getAsJsonObject().entrySet());
            if (orderByChild != null) {
                Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
                    @Override
                    public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                        return Double.compare(order(a.getValue()), order(b.getValue()));
                    }
                });
            }
            int from = limitToLast > 0 ? Math.max(0, children.size() - limitToLast) : 0;
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> child : children.subList(from, children.size())) {
                result.add(child.getKey(), child.getValue());
            }
            value = result;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
    }

    private double order(JsonElement child) {
        // Missing or non-numeric values all rank lowest and keep their stored order, unlike
        // Firebase, which orders null, booleans, numbers, strings, then objects, breaking ties by
        // key.
        JsonElement v = child.isJsonObject() ? child.getAsJsonObject().get(orderByChild) : null;
        return v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                ? v.getAsDouble() : Double.NEGATIVE_INFINITY;
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
