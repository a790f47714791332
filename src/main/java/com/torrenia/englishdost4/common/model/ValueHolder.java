/*
 * Holds one value of any type, set once in the constructor and returned unchanged by getValue.
 */
package com.torrenia.englishdost4.common.model;

/**
 * Wraps the item clicked in a list, so the list's host gets it without knowing its type.
 */
public class ValueHolder {

    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
