/*
 * Holds the column names and projection for a conversation-speaker table, with no table name or
 * query code here.
 */
package com.torrenia.englishdost4.games.conversation.data;

import com.torrenia.englishdost4.common.db.BaseTable;

public class ConversationSpeakerTables {

    public abstract static class ConversationSpeakerTable extends BaseTable {
        public static final String COL_CONVERSATION_ID = "conversationId";
        public static final String COL_SPEAKER = "speaker";

        /**
         * Column order conversationId, speaker, for any reader that indexes by position.
         */
        public static final String[] projection = { COL_CONVERSATION_ID, COL_SPEAKER };
    }

}
