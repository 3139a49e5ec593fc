package com.obronix.common.newimcomponent.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database: the messages and conversations of every user who logged in on this device,
 * each row under its owner's uid.
 */
public class ChatDatabase extends SQLiteOpenHelper {
    /** Selects one conversation of one owner; its arguments come from {@link #args}. */
    static final String CONVERSATION = "owner_id=? AND conversation_type=? AND target_id=?";

    ChatDatabase(Context context) {
        super(context, "nvwa_im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chat_message (owner_id INTEGER, conversation_type INTEGER, target_id INTEGER,"
                + " message_id TEXT, sequence_id INTEGER, version_id INTEGER, create_time INTEGER, status INTEGER,"
                + " data TEXT, UNIQUE (owner_id, conversation_type, target_id, message_id, sequence_id))");
        db.execSQL("CREATE TABLE conversation (owner_id INTEGER, conversation_type INTEGER, target_id INTEGER,"
                + " version_id INTEGER, update_time INTEGER, data TEXT,"
                + " PRIMARY KEY (owner_id, conversation_type, target_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the newest version id stored for the conversation, 0 when it has no message
     */
    public long getLatestVersionId(long ownerId, long targetId, int conversationType) {
        return queryLong("SELECT MAX(version_id) FROM chat_message WHERE " + CONVERSATION,
                args(ownerId, targetId, conversationType));
    }

    /** A single number; SQL NULL (e.g. MAX over no rows) reads as 0. */
    long queryLong(String sql, String... args) {
        return DatabaseUtils.longForQuery(getReadableDatabase(), sql, args);
    }

    static String[] args(long ownerId, long targetId, int conversationType, Object... more) {
        String[] args = new String[3 + more.length];
        args[0] = String.valueOf(ownerId);
        args[1] = String.valueOf(conversationType);
        args[2] = String.valueOf(targetId);
        for (int i = 0; i < more.length; i++) {
            args[3 + i] = String.valueOf(more[i]);
        }
        return args;
    }
}
