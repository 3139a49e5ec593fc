package com.obronix.common.newimcomponent.db;

import static com.obronix.common.newimcomponent.db.ChatDatabase.CONVERSATION;
import static com.obronix.common.newimcomponent.db.ChatDatabase.args;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obronix.common.newimcomponent.db.table.ChatMsgTableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queries of the message table. Message ids are numbers kept as text; "0" marks a message
 * not yet on the server.
 */
public class ChatMessageDao {
    private final ChatDatabase database;

    ChatMessageDao(ChatDatabase database) {
        this.database = database;
    }

    /**
     * @return the highest server message id stored for the conversation, 0 when none
     */
    public long getLastMessageId(long ownerId, long targetId, int conversationType) {
        return database.queryLong("SELECT MAX(CAST(message_id AS INTEGER)) FROM chat_message WHERE "
                + CONVERSATION, args(ownerId, targetId, conversationType));
    }

    /**
     * @return the oldest version id among the server messages stored for the conversation, 0 when
     * none
     */
    public long getOldestVersionId(long ownerId, long targetId, int conversationType) {
        return database.queryLong("SELECT MIN(version_id) FROM chat_message WHERE " + CONVERSATION
                + " AND message_id != '0'", args(ownerId, targetId, conversationType));
    }

    /**
     * @return the ids of the stored messages with an id above messageId
     */
    public List<String> queryMessageIds(long ownerId, long targetId, int conversationType, long messageId) {
        return strings("SELECT message_id FROM chat_message WHERE " + CONVERSATION
                + " AND CAST(message_id AS INTEGER) > CAST(? AS INTEGER)", args(ownerId, targetId, conversationType, messageId));
    }

    /**
     * @return the JSON of up to limit messages older than beforeVersionId (all when it is 0),
     * oldest first
     */
    public List<String> queryMessages(long ownerId, long targetId, int conversationType, long beforeVersionId, int limit) {
        List<String> page = beforeVersionId > 0
                ? strings("SELECT data FROM chat_message WHERE " + CONVERSATION + " AND version_id < ?"
                + " ORDER BY version_id DESC, create_time DESC LIMIT ?",
                args(ownerId, targetId, conversationType, beforeVersionId, limit))
                : strings("SELECT data FROM chat_message WHERE " + CONVERSATION
                + " ORDER BY version_id DESC, create_time DESC LIMIT ?", args(ownerId, targetId, conversationType, limit));
        Collections.reverse(page);
        return page;
    }

    public void insertOrReplace(List<ChatMsgTableEntity> rows) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChatMsgTableEntity row : rows) {
                db.insertWithOnConflict(ChatMsgTableEntity.TABLE, null, row.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the row in place of the local copy with its sequence id (a sent message that the
     * server now holds, or one that failed).
     */
    public void replaceLocal(ChatMsgTableEntity row) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(ChatMsgTableEntity.TABLE, CONVERSATION + " AND message_id = '0' AND sequence_id = ?",
                    args(row.ownerId, row.targetId, row.conversationType, row.sequenceId));
            db.insertWithOnConflict(ChatMsgTableEntity.TABLE, null, row.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<String> strings(String sql, String[] args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
