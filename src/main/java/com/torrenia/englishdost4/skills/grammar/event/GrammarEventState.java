/*
 * Immutable value carrying one active flag, fixed at construction.
 */
package com.torrenia.englishdost4.skills.grammar.event;

public class GrammarEventState {
    public final boolean active;

    public GrammarEventState(boolean active) {
        this.active = active;
    }
}
