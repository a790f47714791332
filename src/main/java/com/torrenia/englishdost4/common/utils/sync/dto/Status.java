package com.torrenia.englishdost4.common.utils.sync.dto;

/*
 * Gson models for server response messages.
 */
public class Status {
    /**
     * Boxed, so a reply without this field leaves it null.
     */
    public Boolean status;

    @Override
    public String toString() {
        return "Status{" +
                "status=" + status +
                '}';
    }
}
