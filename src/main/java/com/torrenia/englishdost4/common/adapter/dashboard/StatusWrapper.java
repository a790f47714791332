/*
 * A Level subtype marking the ladder's unlock row, carrying the position it was built with.
 */
package com.torrenia.englishdost4.common.adapter.dashboard;

import com.torrenia.englishdost4.common.db.Level;

/**
 * The "unlock more levels" row of a ladder, put after the free levels.
 */
public class StatusWrapper extends Level {

    public final int position;

    public StatusWrapper(int position) {
        this.position = position;
    }
}
