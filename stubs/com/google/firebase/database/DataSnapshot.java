// Stand-in for Firebase Realtime Database's DataSnapshot (not served here); see FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String last = key;
        for (String part : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public boolean hasChildren() {
        return value != null && value.isJsonObject() && value.getAsJsonObject().size() > 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Only JSON object members become children, in the order the JSON holds them. Firebase
        // sorts children by key and has no array nodes (a list is stored as children keyed 0, 1,
        // 2), so an array value here yields no children at all.
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** The value as the real database hands it: String, Long, Double, Boolean, Map or List. */
    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        // Gson fills fields directly and ignores getters, setters and @PropertyName, unlike
        // Firebase's own class mapper.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }

    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        return value == null ? null : FirebaseDatabase.GSON.<T>fromJson(value, indicator.type());
    }

    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                map.put(c.getKey(), plain(c.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray()) {
                list.add(plain(c));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
