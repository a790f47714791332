package com.helpshift.support;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/** Stand-in for the help SDK's config helper: turns a config map into fragment arguments. */
public class ConfigUtil {

    public static Bundle toBundle(Map<?, ?> config) {
        Bundle bundle = new Bundle();
        if (config == null) {
            return bundle;
        }
        for (Map.Entry<?, ?> entry : config.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }
}
