/*
 * Gson model of the free-session reply; its result decides whether SyncAdapter deletes the stored
 * request.
 */
package com.torrenia.englishdost4.common.utils.sync.dto;

public class FreeSessionResponse{
    public Boolean result;

    @Override
    public String toString() {
        return "FreeSessionResponse{" +
                "result=" + result +
                '}';
    }
}
