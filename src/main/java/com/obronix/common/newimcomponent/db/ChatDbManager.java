package com.obronix.common.newimcomponent.db;

import static com.obronix.common.newimcomponent.db.ChatDatabase.CONVERSATION;
import static com.obronix.common.newimcomponent.db.ChatDatabase.args;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonParser;
import com.obronix.common.newimcomponent.ComponentHolder;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.conversation.ChatMessageManager;
import com.obronix.common.newimcomponent.db.table.ChatMsgTableEntity;
import com.obronix.common.newimcomponent.db.table.ConversationTableEntity;
import com.obronix.common.newimcomponent.message.codec.MessageEntityUtils;
import com.obronix.common.newimcomponent.message.codec.MessageJsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The local store of messages and conversations on the platform's SQLite. The Observable methods
 * run on the io scheduler; the others run on the caller's thread.
 */
public class ChatDbManager {
    private static final ChatDbManager INSTANCE = new ChatDbManager();
    private Context context;
    private ChatDatabase database;
    private ChatMessageDao messageDao;

    public static ChatDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * The database of the application that the IM component was started with.
     */
    public synchronized ChatDatabase getDatabase() {
        if (database == null || context != ComponentHolder.getContext()) {
            context = ComponentHolder.getContext();
            database = new ChatDatabase(context);
            messageDao = new ChatMessageDao(database);
        }
        return database;
    }

    public ChatMessageDao getChatMessageDao() {
        getDatabase();
        return messageDao;
    }

    public Observable<Long> getLastMessageIdAsync(long ownerId, long targetId, int conversationType) {
        return Observable.fromCallable(() -> getChatMessageDao().getLastMessageId(ownerId, targetId, conversationType))
                .subscribeOn(Schedulers.io());
    }

    /**
     * @return the oldest version id of the conversation's stored server messages, where the
     * server's history continues
     */
    public Observable<Long> getLastVersionId(long ownerId, long targetId, int conversationType) {
        return Observable.fromCallable(() -> getChatMessageDao().getOldestVersionId(ownerId, targetId, conversationType))
                .subscribeOn(Schedulers.io());
    }

    /**
     * @return a page of the conversation older than beforeVersionId (the newest page for 0),
     * oldest first
     */
    public <T extends NWChatMessageEntity<?>> Observable<List<T>> queryMessages(Class<T> clazz, long ownerId,
                                                                               long targetId, int conversationType,
                                                                               long beforeVersionId) {
        return Observable.fromCallable(() -> MessageEntityUtils.fromJsonStrings(getChatMessageDao().queryMessages(ownerId,
                targetId, conversationType, beforeVersionId, ChatMessageManager.DEFAULT_PAGE_SIZE), clazz))
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> insertMessages(List<ChatMsgTableEntity> rows) {
        return Observable.fromCallable(() -> {
            getChatMessageDao().insertOrReplace(rows);
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores a message made on this device (a send, a resend or an inserted one).
     */
    public Observable<Boolean> saveMessage(NWChatMessageEntity<?> message) {
        return Observable.fromCallable(() -> {
            updateMessage(message);
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the message in place of the local copy with its sequence id.
     */
    public void updateMessage(NWChatMessageEntity<?> message) {
        getChatMessageDao().replaceLocal(ChatMsgTableEntity.fromEntity(message, MessageJsonParser.getInstance().toJson(message)));
    }

    /**
     * Stores a message pushed by the server as it came.
     */
    public void saveRawMessage(JSONObject message) {
        getChatMessageDao().insertOrReplace(Collections.singletonList(
                ChatMsgTableEntity.fromJson(JsonParser.parseString(message.toString()))));
    }

    public void saveConversations(List<ConversationTableEntity> rows) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        db.beginTransaction();
        try {
            for (ConversationTableEntity row : rows) {
                db.insertWithOnConflict(ConversationTableEntity.TABLE, null, row.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the JSON of the owner's conversations, the last updated first
     */
    public List<String> queryConversations(long ownerId) {
        List<String> conversations = new ArrayList<>();
        try (Cursor cursor = getDatabase().getReadableDatabase().rawQuery("SELECT data FROM conversation"
                + " WHERE owner_id = ? ORDER BY update_time DESC, version_id DESC", new String[]{String.valueOf(ownerId)})) {
            while (cursor.moveToNext()) {
                conversations.add(cursor.getString(0));
            }
        }
        return conversations;
    }

    /**
     * @return the newest (newest true) or oldest version id of the owner's conversations, 0 when
     * none is stored
     */
    public long getConversationVersionId(long ownerId, boolean newest) {
        return getDatabase().queryLong("SELECT " + (newest ? "MAX" : "MIN") + "(version_id) FROM conversation"
                + " WHERE owner_id = ?", String.valueOf(ownerId));
    }

    public void deleteConversation(long ownerId, long targetId, int conversationType) {
        getDatabase().getWritableDatabase().delete(ConversationTableEntity.TABLE, CONVERSATION,
                args(ownerId, targetId, conversationType));
    }

    /**
     * Drops everything stored for the user.
     */
    public void clearUser(long ownerId) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String[] owner = {String.valueOf(ownerId)};
        db.delete(ChatMsgTableEntity.TABLE, "owner_id = ?", owner);
        db.delete(ConversationTableEntity.TABLE, "owner_id = ?", owner);
    }
}
