/*
 * Runs one open conversation: it loads the conversation's messages from the local database and the
 * server, pages back through stored history, sends and resends text and image messages, and turns
 * pushed long-connection messages into callbacks. Loaded messages flow server → ChatMsgTableEntity
 * rows in ChatDbManager → re-query → typed entities on the main thread. Two cursor fields are
 * shared across methods. lastMessageId bounds the pull of newer server messages. lastVersionId is
 * the paging cursor for local queries. setup supplies the identity and entity class that
 * pushed-message handling and the idle reload read. loadLocalMessages seeds both cursors. Each
 * send writes a local record first, reports progress through SendMsgListener, and then replaces
 * that record with the server's copy.
 */
package com.obronix.common.newimcomponent.conversation;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.ComponentHolder;
import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.listener.ChatMessageListener;
import com.obronix.common.newimcomponent.api.listener.CommonListener;
import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;
import com.obronix.common.newimcomponent.api.listener.OnNewChatMessageListener;
import com.obronix.common.newimcomponent.api.listener.SendMsgListener;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.api.model.request.NWChatMessageRequest;
import com.obronix.common.newimcomponent.api.model.request.NWInsertMessageRequest;
import com.obronix.common.newimcomponent.api.model.request.NWMarkConversationReadRequest;
import com.obronix.common.newimcomponent.api.model.request.NWResendGroupMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWResendPrivateMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupImageMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupTextMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateImageMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateTextMsgRequest;
import com.obronix.common.newimcomponent.idle.IdleTimer;
import com.obronix.common.newimcomponent.db.ChatDbManager;
import com.obronix.common.newimcomponent.db.table.ChatMsgTableEntity;
import com.obronix.common.newimcomponent.domain.entity.MessageListResponse;
import com.obronix.common.newimcomponent.domain.entity.PagedList;
import com.obronix.common.newimcomponent.domain.entity.RspFirstScreenEntity;
import com.obronix.common.newimcomponent.message.codec.MessageEntityUtils;
import com.obronix.common.newimcomponent.net.ChatNetHelper;
import com.obronix.common.newimcomponent.net.ImLongConnectionDispatcher;
import com.obronix.common.newimcomponent.net.ImageUploadHelper;
import com.obronix.common.newimcomponent.net.error.ImDataException;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.net.model.ImageUploadRspEntity;
import com.obronix.common.newimcomponent.net.model.NWImageContent;
import com.obronix.common.newimcomponent.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds per-conversation state in plain fields with no locking. The fields are written from both
 * io and main-thread stages of the RxJava 1 chains below.
 */
public class ChatMessageManager {
    /**
     * Threshold for a "short" local page in loadOlderMessages. For example, 12 rows while
     * hasMoreRemote is true triggers a server sync, but 20 rows is delivered as it is.
     */
    private static final int MIN_FULL_PAGE_SIZE = 20;
    public static final int DEFAULT_PAGE_SIZE = 30;
    /**
     * Set by setup. dispatchNewMessage uses it to parse pushed JSON, and the idle reload in
     * registerListeners passes it to loadRemoteHistory.
     */
    private Class<? extends NWChatMessageEntity<?>> entityClass;
    /**
     * versionId of the first item of the last page delivered. It is passed as the cursor argument
     * of queryMessages. The opening queries pass 0 instead to get the first page.
     */
    private long lastVersionId = 0;
    /**
     * Newest stored message id for this conversation. It is re-read from the DAO after each batch
     * of server messages is inserted, so the next getNewMessages call and the duplicate check
     * start after what is already stored.
     */
    private long lastMessageId = 0;
    /**
     * Set to true by loadLocalMessages and replaced by the server's hasMore flag after each
     * syncNewerMessages. It decides whether a short local page triggers a sync, and it is passed
     * to ChatMessageListener as its second argument.
     */
    private boolean hasMoreRemote = false;
    /**
     * Raw-typed target for new messages, from pushes and from remote pulls. reset sets it to null,
     * so each use checks for null first.
     */
    private OnNewChatMessageListener newMessageListener;

    /**
     * registerListeners configures it. Each matching push calls onActivity on it, and its listener
     * re-pulls newer messages for the current conversation.
     */
    private IdleTimer delayedTaskRunner = new IdleTimer();

    /**
     * Public conversation identity. setup writes these two fields and reset zeroes them. Push
     * filtering and the idle reload request read them.
     */
    public int conversationType;
    public long targetId;
    /**
     * Copied from the caller's request in loadLocalMessages and loadRemoteHistory, so the idle
     * reload can send the same extra value again.
     */
    private Object extra;

    /**
     * Releases the session heartbeat held by ImSessionManager. It is called only after a text or
     * image send succeeds.
     */
    private void clearCache() {
        ImSessionManager.getInstance().heartbeat.release();
    }

    /**
     * Stores the conversation target, type, entity class and new-message callback. Pushed-message
     * handling and the idle reload read these values, so call this before either can run.
     */
    public <T extends NWChatMessageEntity<?>> void setup(long targetId, int conversationType,
                                                         Class<T> clazz, OnNewChatMessageListener<T> newMessageListener) {
        this.newMessageListener = newMessageListener;
        this.entityClass = clazz;
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    /**
     * Opening load of a conversation. It marks the conversation read, stores the newest local
     * message id, and queries the first local page with cursor 0. If the database has nothing, it
     * falls back to loadFirstScreen. Otherwise it delivers the local page and then pulls newer
     * server messages, which arrive through newMessageListener rather than chatMessageListener.
     */
    public <T extends NWChatMessageEntity<?>> void loadLocalMessages(NWChatMessageRequest request,
                                                                     Class<T> clazz, @Nullable ChatMessageListener<T> chatMessageListener) {
        final long currentUserId = ImSessionManager.getInstance().getUserId();
        final long targetId = request.targetId;
        final int conversationType = request.conversationType;
        // Reset here so the first loadOlderMessages of this conversation may still sync from the
        // server.
        hasMoreRemote = true;
        extra = request.extra;
        // Sent through the heartbeat with null callbacks, so its outcome is never observed here.
        markConversationRead(request.targetId, request.conversationType);
        ChatDbManager.getInstance()
                .getLastMessageIdAsync(currentUserId, targetId, conversationType)
                .flatMap(new Func1<Long, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> call(Long lastMsgId) {
                        // Seeds the cursor before the query so that loadRemoteHistory, started
                        // below, asks only for messages after the newest stored one.
                        lastMessageId = lastMsgId;
                        return ChatDbManager.getInstance().queryMessages(clazz,
                                ImSessionManager.getInstance().getUserId(),
                                request.targetId, request.conversationType, 0);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> ts) {
                        // An empty local page means nothing is cached, so the server's first
                        // screen is used instead. In that case loadRemoteHistory is not started
                        // from here.
                        if (ts.size() == 0) {
                            loadFirstScreen(request, clazz, chatMessageListener);
                        } else {
                            // The first row's versionId becomes the cursor that loadOlderMessages
                            // passes to queryMessages next.
                            lastVersionId = ts.get(0).versionId;
                            if (chatMessageListener != null) {
                                // The first load reports hasMore as true regardless of the
                                // hasMoreRemote field.
                                chatMessageListener.onSuccess(ts, true);
                            }
                            loadRemoteHistory(request, clazz);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The database errors of both stages end here. -1000 is the generic code
                        // this class uses for local and parsing failures.
                        throwable.printStackTrace();
                        if (chatMessageListener != null) {
                            chatMessageListener.onFailed(-1000, throwable.getMessage());
                        }
                    }
                }
                );
    }

    /**
     * Fetches the server's first screen, converts it to table rows, inserts them, and re-reads the
     * first page from the database. This way the listener receives entities built the same way as
     * the local path, and lastMessageId reflects the inserted rows.
     */
    private <T extends NWChatMessageEntity<?>> void loadFirstScreen(final NWChatMessageRequest request,
                                                                    final Class<T> clazz,
                                                                    @Nullable final ChatMessageListener<T> chatMessageListener) {
        final long currentUserId = ImSessionManager.getInstance().getUserId();
        ChatNetHelper.getFirstScreenMessages(request.conversationType, request.targetId, request.extra)
                .doOnNext(new Action1<RspNvwaDefault<RspFirstScreenEntity>>() {
                    @Override
                    public void call(RspNvwaDefault<RspFirstScreenEntity> rspFirstScreenEntityRspNvwaDefault) {
                        // Reports the two bad response shapes: a failed call (when a listener
                        // exists) and a success with a null result. The filter below drops both,
                        // so later stages see only a non-null result entity.
                        if (!rspFirstScreenEntityRspNvwaDefault.isSuccess && chatMessageListener != null) {
                            String errorMessage = rspFirstScreenEntityRspNvwaDefault.getErrorMessage();
                            chatMessageListener.onFailed(rspFirstScreenEntityRspNvwaDefault.getErrorCode(),
                                    TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        } else if (rspFirstScreenEntityRspNvwaDefault.getResultEntity() == null) {
                            if (chatMessageListener != null) {
                                chatMessageListener.onFailed(-1000, "");
                            }
                        }
                    }
                }).filter(new Func1<RspNvwaDefault<RspFirstScreenEntity>, Boolean>() {
            @Override
            public Boolean call(RspNvwaDefault<RspFirstScreenEntity> rspFirstScreenEntityRspNvwaDefault) {
                return rspFirstScreenEntityRspNvwaDefault.isSuccess && rspFirstScreenEntityRspNvwaDefault.getResultEntity() != null;
            }
        }).map(new Func1<RspNvwaDefault<RspFirstScreenEntity>, RspFirstScreenEntity>() {
            @Override
            public RspFirstScreenEntity call(RspNvwaDefault<RspFirstScreenEntity> rspFirstScreenEntityRspNvwaDefault) {
                return rspFirstScreenEntityRspNvwaDefault.getResultEntity();
            }
        }).observeOn(Schedulers.io())
                .map(new Func1<RspFirstScreenEntity, List<ChatMsgTableEntity>>() {
                    // Conversion and insertion run on the io scheduler, because of the observeOn
                    // just above.
                    @Override
                    public List<ChatMsgTableEntity> call(RspFirstScreenEntity rspFirstScreenEntity) {
                        return MessageEntityUtils.toChatMsgTables(rspFirstScreenEntity.messageList);
                    }
                })
                .flatMap(new Func1<List<ChatMsgTableEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<ChatMsgTableEntity> chatMsgTableEntities) {
                        return ChatDbManager.getInstance().insertMessages(chatMsgTableEntities);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> call(Boolean aBoolean) {
                        // Read synchronously from the DAO on the io thread after the insert, so a
                        // later loadRemoteHistory starts after the first-screen messages.
                        lastMessageId = ChatDbManager.getInstance().getChatMessageDao()
                                .getLastMessageId(currentUserId, request.targetId, request.conversationType);
                        // Cursor 0 re-reads the first page, which now includes the rows just
                        // inserted.
                        return ChatDbManager.getInstance().queryMessages(clazz,
                                currentUserId, request.targetId, request.conversationType, 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> ts) {
                        // A null or empty result leaves lastVersionId untouched. The listener is
                        // still called with that list and true.
                        if (ts != null && !ts.isEmpty()) {
                            lastVersionId = ts.get(0).versionId;
                        }
                        if (chatMessageListener != null) {
                            chatMessageListener.onSuccess(ts, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (chatMessageListener != null) {
                            chatMessageListener.onFailed(-1000, throwable.getMessage());
                        }
                    }
                });

    }

    /**
     * Clears only the callback and the identity fields. entityClass, extra and both cursors keep
     * their values, and later pushes are compared against the zeroed target and type.
     */
    public void reset() {
        newMessageListener = null;
        this.conversationType = 0;
        this.targetId = 0;
    }

    /**
     * Arms the idle reload and subscribes to the long connection. Each call adds one more listener
     * to ImLongConnectionDispatcher, and no listener is removed in this class.
     */
    public void registerListeners() {
        // The idle timer is given a 5000 ms timeout.
        delayedTaskRunner.setTimeoutMillis(5000);
        delayedTaskRunner.setListener(() -> {
            // The idle callback has no caller request, so it rebuilds one from the fields set by
            // setup and loadRemoteHistory.
            NWChatMessageRequest request = new NWChatMessageRequest();
            request.conversationType = this.conversationType;
            request.targetId = targetId;
            request.extra = extra;
            loadRemoteHistory(request, entityClass);
        });

        // Only these push types can carry a message for this conversation. Any other type is
        // ignored.
        final Set<String> newMsgTypes =
                new HashSet<String>(Arrays.asList("im.n.new_msg",
                        "im.n.create_group",
                        "im.n.dismiss_group",
                        "im.n.join_group",
                        "im.n.quit_group",
                        "im.n.kickout_group"));
        ImLongConnectionDispatcher.getInstance().addListener(new ImLongConnectionListener() {
            @Override
            public void onNewMsg(@NonNull String msgType, @Nullable JSONObject msg) {
                // Drops unknown types and null payloads before anything is parsed or stored.
                if (!newMsgTypes.contains(msgType) || msg == null) return;
                // The chat message itself is nested under the "msg" key of the push payload.
                JSONObject chatMsg = msg.optJSONObject("msg");
                //判断是否属于当前会话
                if (!MessageEntityUtils.matchesConversation(targetId, conversationType, chatMsg)) {
                    return;
                }
                // Activity is recorded before the message is stored and dispatched.
                delayedTaskRunner.onActivity();
                // The raw JSON is handed to the database, and dispatchNewMessage runs its own
                // chain. The dispatch does not wait for this save.
                ChatDbManager.getInstance().saveRawMessage(chatMsg);
                dispatchNewMessage(chatMsg);
            }
        });
    }

    /**
     * Converts the pushed JSON to a string, parses it into entityClass on the io scheduler, and
     * delivers it on the main thread. A null parse throws ImDataException, which only prints a
     * stack trace, so the listener hears nothing for that message.
     */
    private void dispatchNewMessage(JSONObject chatMessage) {
        Observable.just(chatMessage)
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject o) {
                        return o.toString();
                    }
                })
                .map(new Func1<String, NWChatMessageEntity>() {
                    @Override
                    public NWChatMessageEntity call(String s) {
                        NWChatMessageEntity data = NWChatMessageEntity.fromJson(s, entityClass);
                        if (data == null) {
                            throw new ImDataException("数据异常:" + s);
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((NWChatMessageEntity value) -> {
                    // Wrapped in a one-item list so pushes use the same onNewMessage callback as
                    // batch pulls.
                    List<NWChatMessageEntity> messages = new ArrayList<>();
                    messages.add(value);
                    if (newMessageListener != null) {
                        newMessageListener.onNewMessage(messages);
                    }
                }, (Action1<Throwable>) Throwable::printStackTrace);
    }

    /**
     * Shared text-send path. It saves a local record, marks it sending, posts the text, and then
     * replaces the record with the server's copy or marks it failed. The sequenceId is used for
     * both the local record and the server call. New sends pass the current time; resends pass the
     * stored entity's sequenceId.
     */
    private <T extends NWChatMessageEntity<?>> void sendTextMessage(final String content,
                                                                    final long targetId,
                                                                    final int conversationType,
                                                                    final long sequenceId,
                                                                    final @Nullable Object extra,
                                                                    final @Nullable UserInfoEntity senderInfo,
                                                                    final @Nullable UserInfoEntity receiverInfo,
                                                                    final Class<T> clazz,
                                                                    final SendMsgListener<T> sendMsgListener) {
        // 1 is the content type this path uses for text; the image path passes 2.
        // resendPrivateMessage and resendGroupMessage branch on the same two values.
        final T msgEntity = MessageEntityUtils.createLocalMessage(clazz,
                content,
                1, conversationType, targetId, sequenceId);
        // The record is saved before any network work, so it exists locally even if the send
        // fails. onSending and the request start on the main thread.
        ChatDbManager.getInstance().saveMessage(msgEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Object, Observable<RspNvwaDefault<T>>>() {
                    @Override
                    public Observable<RspNvwaDefault<T>> call(Object o) {
                        // Status 1 is set just before onSending. The failure branches below set
                        // status 2.
                        msgEntity.status = 1;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSending(msgEntity);
                        }
                        return ChatNetHelper.sendTextMessage(content, targetId, conversationType, sequenceId,
                                extra, senderInfo, receiverInfo, clazz);
                    }
                }).observeOn(AndroidSchedulers.mainThread()) // a failure reaches the listener where the success does
                .doOnNext(new Action1<RspNvwaDefault<T>>() {
            @Override
            public void call(RspNvwaDefault<T> tRspNvwaDefault) {
                // A failed call with a listener is reported with the server's code, and the entity
                // is stored with status 2. When the body is missing, the status is changed and
                // stored only if a listener exists.
                if (!tRspNvwaDefault.isSuccess && sendMsgListener != null) {
                    String errorMsg = tRspNvwaDefault.getErrorMessage();
                    msgEntity.status = 2;
                    sendMsgListener.onFailed(tRspNvwaDefault.getErrorCode(), errorMsg == null ? "" : errorMsg, msgEntity);
                    ChatDbManager.getInstance().updateMessage(msgEntity);
                } else if (tRspNvwaDefault.getRawResult() == null) {
                    if (sendMsgListener != null) {
                        msgEntity.status = 2;
                        sendMsgListener.onFailed(-1000, "数据异常", msgEntity);
                        ChatDbManager.getInstance().updateMessage(msgEntity);
                    }
                }
            }
        })
                .filter(new Func1<RspNvwaDefault<T>, Boolean>() {
                    @Override
                    public Boolean call(RspNvwaDefault<T> tRspNvwaDefault) {
                        // Only a successful response with a raw body continues to parsing.
                        return tRspNvwaDefault.isSuccess && tRspNvwaDefault.getRawResult() != null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<RspNvwaDefault<T>, T>() {
                    @Override
                    public T call(RspNvwaDefault<T> netEntity) {
                        // The raw body is parsed as JSON, its "data" object is re-serialized, and
                        // that string is parsed into clazz. A body with no "data" key makes
                        // optJSONObject return null, so toString throws inside the try.
                        String msg = netEntity.getRawResult();
                        try {
                            T msgEntity = NWChatMessageEntity.fromJson(new JSONObject(msg)
                                    .optJSONObject("data")
                                    .toString(), clazz);
                            if (msgEntity == null) {
                                throw new ImDataException("数据异常:" + msg);
                            }
                            return msgEntity;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("NewIm", e.getMessage());
                            // Any parse failure becomes a RuntimeException with a fixed message.
                            // It reaches the error handler below, which marks the message failed.
                            throw new RuntimeException("数据异常");
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T entity) {
                        // The server's entity replaces the local record. The listener then
                        // receives the server copy, not the local one.
                        ChatDbManager.getInstance().updateMessage(entity);
                        if (sendMsgListener != null) {
                            sendMsgListener.onSuccess(entity);
                        }
                        clearCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stream errors, including the parse failure above, mark the local entity
                        // with status 2, report -1000 with the exception message, and persist the
                        // status.
                        msgEntity.status = 2;
                        if (sendMsgListener != null) {
                            sendMsgListener.onFailed(-1000, throwable.getMessage(), msgEntity);
                        }
                        ChatDbManager.getInstance().updateMessage(msgEntity);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Rebuilds a send from a stored private message, keeping its sequenceId. A content type other
     * than 1 or 2 sends nothing, and the listener is never called.
     */
    public <T extends NWChatMessageEntity<?>> void resendPrivateMessage(NWResendPrivateMsgRequest<T> request, SendMsgListener<T> listener) {
        T msgEntity = request.msgEntity;
        int conversationType = msgEntity.conversationType;
        long targetId = msgEntity.targetId;
        int contentType = msgEntity.contentType;
        String content = msgEntity.content.content;
        long sequenceId = msgEntity.sequenceId;
        // getClass gives a raw Class, so the generic send methods are called unchecked.
        Class clazz = msgEntity.getClass();
        if (contentType == 1) {
            sendTextMessage(content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, request.receiverInfo, clazz, listener);
        } else if (contentType == 2) {
            sendImageMessage(content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, request.receiverInfo, clazz, listener);
        }
    }

    /**
     * Same rebuild as the private resend, but with no receiver info, since group sends carry none.
     */
    public <T extends NWChatMessageEntity<?>> void resendGroupMessage(NWResendGroupMsgRequest<T> request, SendMsgListener<T> listener) {
        T msgEntity = request.msgEntity;
        int conversationType = msgEntity.conversationType;
        long targetId = msgEntity.targetId;
        int contentType = msgEntity.contentType;
        String content = msgEntity.content.content;
        long sequenceId = msgEntity.sequenceId;
        Class clazz = msgEntity.getClass();

        if (contentType == 1) {
            sendTextMessage(content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, null, clazz, listener);
        } else if (contentType == 2) {
            sendImageMessage(content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, null, clazz, listener);
        }
    }

    /**
     * Creates a message only in the local database; nothing is sent to the server. The target and
     * conversation type come from this manager's fields set by setup, not from the request. The
     * listener receives the created entity once the save succeeds.
     */
    public <C extends BaseMessageContent, T extends NWChatMessageEntity<?>> void insertMessage(NWInsertMessageRequest<C> request,
                                                                                               Class<T> clazz, CommonListener<T> listener) {
        C content = request.content;
        int customContentType = request.customContentType;
        // The current time is passed as the last argument of createMessage; the send paths pass
        // sequenceId in that position.
        long sendTime = System.currentTimeMillis();
        final T entity = MessageEntityUtils.createMessage(clazz, content,
                customContentType, conversationType, targetId, sendTime);
        ChatDbManager.getInstance().saveMessage(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null) {
                            listener.onSuccess(entity);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailed(-1000, throwable.getMessage());
                        }
                    }
                });

    }

    /**
     * Builds a read mark for the given conversation and sends it through the session heartbeat.
     */
    private void markConversationRead(long targetId, int conversationType) {
        NWMarkConversationReadRequest request = new NWMarkConversationReadRequest();
        request.conversationType = conversationType;
        request.targetId = targetId;
        ImSessionManager.getInstance().heartbeat.sendRequest(request, null, null);
    }

    /**
     * Shared image-send path. It resolves the file, measures it, builds a local entity, validates
     * the file, saves the entity, uploads the file, sends the uploaded URL with the measured size,
     * and then replaces the record with the server copy. Validation failures report a null entity
     * and save nothing.
     */
    private <T extends NWChatMessageEntity<?>> void sendImageMessage(final String filePath,
                                                                     final long targetId,
                                                                     final int conversationType,
                                                                     final long sequenceId,
                                                                     final @Nullable Object extra,
                                                                     final @Nullable UserInfoEntity senderInfo,
                                                                     final @Nullable UserInfoEntity receiverInfo,
                                                                     final Class<T> clazz,
                                                                     final SendMsgListener<T> listener) {
        // The given string is parsed as a Uri and resolved to a local file path through
        // ImageFileUtils.
        final String localPath = ImageFileUtils.getFilePath(ComponentHolder.getContext(), Uri.parse(filePath));
        String content = "file://" + localPath;


        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and decodes no
        // pixels. This runs before the validation below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);

        // 2 marks image content, and the measured size is stored on the local entity.
        final T msgEntity = MessageEntityUtils.createImageMessage(clazz, content,
                options.outWidth, options.outHeight,
                2, conversationType, targetId, sequenceId);

        // The filter is the validation step. A missing path, a nonexistent file or a non-image
        // file gets onFailed with code -1 and a null entity, and the stream ends with nothing
        // saved or uploaded.
        Observable.just(localPath).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String localPath) {
                boolean isImage = false;
                if (TextUtils.isEmpty(localPath) || !(new File(localPath).exists())) {
                    if (listener != null) {
                        listener.onFailed(-1, "图片路径错误，或者无法解析图片路径，" + filePath, null);
                    }
                } else if (!ImageFileUtils.isImageFile(localPath)) {
                    if (listener != null) {
                        listener.onFailed(-1, "不是正确的图片文件，" + filePath, null);
                    }
                } else {
                    isImage = true;
                }
                // The entity is set to status 1 and onSending is called only when a listener is
                // present.
                if (isImage) {
                    if (listener != null) {
                        msgEntity.status = 1;
                        listener.onSending(msgEntity);
                    }
                }
                return isImage;
            }
        }).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String s) {
                // The record is first saved with status 2. A successful send later overwrites it
                // with the server's copy.
                msgEntity.status = 2;
                return ChatDbManager.getInstance().saveMessage(msgEntity);
            }
        }).flatMap(new Func1<Boolean, Observable<RspNvwaDefault<ImageUploadRspEntity>>>() {
            @Override
            public Observable<RspNvwaDefault<ImageUploadRspEntity>> call(Boolean aBoolean) {
                // The resolved local file is uploaded.
                return ImageUploadHelper.uploadImage(new File(localPath));
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<RspNvwaDefault<ImageUploadRspEntity>>() {
            @Override
            public void call(RspNvwaDefault<ImageUploadRspEntity> imageUploadRspEntityRspNvwaDefault) {
                // A failed upload is reported with the server's code when a listener exists. A
                // missing result or URL is stored as status 2 whether or not a listener exists.
                if (!imageUploadRspEntityRspNvwaDefault.isSuccess && listener != null) {
                    String errorMsg = imageUploadRspEntityRspNvwaDefault.getErrorMessage();
                    msgEntity.status = 2;
                    listener.onFailed(imageUploadRspEntityRspNvwaDefault.getErrorCode(), errorMsg == null ? "" : errorMsg, msgEntity);
                    ChatDbManager.getInstance().updateMessage(msgEntity);
                } else if (imageUploadRspEntityRspNvwaDefault.getResultEntity() == null ||
                        imageUploadRspEntityRspNvwaDefault.getResultEntity().url == null) {
                    msgEntity.status = 2;
                    if (listener != null) {
                        listener.onFailed(-1000, "图片上传失败", msgEntity);
                    }
                    ChatDbManager.getInstance().updateMessage(msgEntity);
                }
            }
        }).filter(new Func1<RspNvwaDefault<ImageUploadRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspNvwaDefault<ImageUploadRspEntity> imageUploadRspEntityRspNvwaDefault) {
                // Only an upload with a non-null URL continues to the message send.
                return imageUploadRspEntityRspNvwaDefault.isSuccess && imageUploadRspEntityRspNvwaDefault.getResultEntity() != null
                        && imageUploadRspEntityRspNvwaDefault.getResultEntity().url != null;
            }
        }).observeOn(Schedulers.io())
                .map(new Func1<RspNvwaDefault<ImageUploadRspEntity>, ImageUploadRspEntity>() {
                    @Override
                    public ImageUploadRspEntity call(RspNvwaDefault<ImageUploadRspEntity> imageUploadRspEntityRspNvwaDefault) {
                        return imageUploadRspEntityRspNvwaDefault.getResultEntity();
                    }
                }).flatMap(new Func1<ImageUploadRspEntity, Observable<RspNvwaDefault<T>>>() {
            @Override
            public Observable<RspNvwaDefault<T>> call(ImageUploadRspEntity imageUploadRspEntity) {
                // The message body carries the uploaded URL and the dimensions measured before
                // validation, not anything read from the upload response.
                final NWImageContent nwImageContent = new NWImageContent();
                nwImageContent.content = imageUploadRspEntity.url;
                nwImageContent.width = options.outWidth;
                nwImageContent.height = options.outHeight;
                return ChatNetHelper.sendImageMessage(nwImageContent, targetId, conversationType, sequenceId,
                        extra, senderInfo, receiverInfo, clazz);
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspNvwaDefault<T>, Boolean>() {
            @Override
            public Boolean call(RspNvwaDefault<T> tRspNvwaDefault) {
                // Reports a failed send or a missing body, as in the text path. A missing body is
                // stored as failed even without a listener.
                if (!tRspNvwaDefault.isSuccess && listener != null) {
                    String errorMsg = tRspNvwaDefault.getErrorMessage();
                    msgEntity.status = 2;
                    listener.onFailed(tRspNvwaDefault.getErrorCode(), errorMsg == null ? "" : errorMsg, msgEntity);
                    ChatDbManager.getInstance().updateMessage(msgEntity);
                } else if (tRspNvwaDefault.getRawResult() == null) {
                    msgEntity.status = 2;
                    if (listener != null) {
                        listener.onFailed(-1000, "数据异常", msgEntity);
                    }
                    ChatDbManager.getInstance().updateMessage(msgEntity);
                }
                // True only for a successful response with a raw body, so map below never sees a
                // null string.
                return tRspNvwaDefault.isSuccess && tRspNvwaDefault.getRawResult() != null && tRspNvwaDefault.getRawResult() != null;
            }
        }).observeOn(Schedulers.io())
                .map(new Func1<RspNvwaDefault<T>, T>() {
                    @Override
                    public T call(RspNvwaDefault<T> netEntity) {
                        // Parses the "data" object into clazz the same way the text path does. Any
                        // failure becomes a RuntimeException with a fixed message.
                        String msg = netEntity.getRawResult();
                        try {
                            T msgEntity = NWChatMessageEntity.fromJson(new JSONObject(msg)
                                    .optJSONObject("data")
                                    .toString(), clazz);
                            if (msgEntity == null) {
                                throw new ImDataException("数据异常:" + msg);
                            }
                            return msgEntity;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("NewIm", e.getMessage());
                            throw new RuntimeException("数据异常");
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T entity) {
                        // The server copy replaces the local record before the listener is told,
                        // and then the heartbeat is released.
                        ChatDbManager.getInstance().updateMessage(entity);
                        if (listener != null) {
                            listener.onSuccess(entity);
                        }
                        clearCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stream errors mark the entity with status 2, report -1000, and persist
                        // the status.
                        msgEntity.status = 2;
                        if (listener != null) {
                            listener.onFailed(-1000, throwable.getMessage(), msgEntity);
                        }
                        ChatDbManager.getInstance().updateMessage(msgEntity);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Private text uses conversation type 1 and the receiver's uid as the target, so receiverInfo
     * must be non-null. The send time doubles as the sequenceId.
     */
    public <T extends NWChatMessageEntity<?>> void sendPrivateText(NWSendPrivateTextMsgRequest request, Class<T> clazz,
                                                                   SendMsgListener<T> listener) {
        long sendTime = System.currentTimeMillis();
        sendTextMessage(request.content, request.receiverInfo.uid,
                1, sendTime, request.extra,
                request.senderInfo, request.receiverInfo, clazz, listener);
    }

    public <T extends NWChatMessageEntity<?>> void sendPrivateImage(NWSendPrivateImageMsgRequest request, Class<T> clazz,
                                                                    SendMsgListener<T> listener) {
        long sendTime = System.currentTimeMillis();
        // Same mapping as private text, but sent through the image path with the file URI.
        sendImageMessage(request.fileUri, request.receiverInfo.uid, 1,
                sendTime, request.extra,
                request.senderInfo, request.receiverInfo, clazz, listener);
    }

    /**
     * Group text uses conversation type 2, the request's targetId, and no receiver info.
     */
    public <T extends NWChatMessageEntity<?>> void sendGroupText(NWSendGroupTextMsgRequest request, Class<T> clazz,
                                                                 SendMsgListener<T> listener) {
        long sendTime = System.currentTimeMillis();
        sendTextMessage(request.content, request.targetId,
                2, sendTime, request.extra,
                request.senderInfo, null, clazz, listener);
    }

    public <T extends NWChatMessageEntity<?>> void sendGroupImage(NWSendGroupImageMsgRequest request, Class<T> clazz,
                                                                  SendMsgListener<T> listener) {
        long sendTime = System.currentTimeMillis();
        // Group image uses type 2 and no receiver info, with the current time as the sequenceId.
        sendImageMessage(request.fileUri, request.targetId, 2,
                sendTime, request.extra,
                request.senderInfo, null, clazz, listener);
    }

    /**
     * Pages older messages out of the database from lastVersionId. While hasMoreRemote is true, a
     * short page is discarded and syncNewerMessages is run instead; that sync re-queries after
     * inserting server messages.
     */
    public <T extends NWChatMessageEntity<?>> void loadOlderMessages(NWChatMessageRequest request,
                                                                     Class<T> clazz,
                                                                     ChatMessageListener<T> listener) {
        final long currentUserId = ImSessionManager.getInstance().getUserId();
        ChatDbManager.getInstance().queryMessages(clazz,
                currentUserId, request.targetId, request.conversationType, lastVersionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> ts) {
                        // For example, 12 rows with hasMoreRemote true go to the server sync. Once
                        // hasMoreRemote is false, any page, even an empty one, is delivered
                        // directly.
                        if (ts.size() < MIN_FULL_PAGE_SIZE && hasMoreRemote) {
                            syncNewerMessages(request, clazz, listener);
                        } else {
                            // An empty page leaves the cursor unchanged, so the same query can be
                            // repeated.
                            if (!ts.isEmpty()) {
                                lastVersionId = ts.get(0).versionId;
                            }
                            if (listener != null) {
                                listener.onSuccess(ts, hasMoreRemote);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(-1000, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the conversation's lastVersionId from the database and passes it as sinceId to
     * getHistoryMessages. It stores the returned rows and the server's hasMore flag, then
     * re-queries the local page at the current cursor.
     */
    private <T extends NWChatMessageEntity<?>> void syncNewerMessages(final NWChatMessageRequest request,
                                                                      final Class<T> clazz,
                                                                      final ChatMessageListener<T> listener) {
        final long currentUserId = ImSessionManager.getInstance().getUserId();
        ChatDbManager.getInstance().getLastVersionId(currentUserId, request.targetId, request.conversationType)
                .flatMap(new Func1<Long, Observable<RspNvwaDefault<MessageListResponse>>>() {
                    @Override
                    public Observable<RspNvwaDefault<MessageListResponse>> call(Long sinceId) {
                        return ChatNetHelper.getHistoryMessages(request.conversationType,
                                request.targetId, sinceId, request.extra);
                    }
                }).doOnNext(new Action1<RspNvwaDefault<MessageListResponse>>() {
            @Override
            public void call(RspNvwaDefault<MessageListResponse> netEntity) {
                // A failed call is reported with the server's code, and a success without a result
                // with -1000. The filter then stops both, so no insert or re-query happens.
                if (!netEntity.isSuccess && listener != null) {
                    String errorMsg = netEntity.getErrorMessage();
                    listener.onFailed(netEntity.getErrorCode(),
                            errorMsg == null ? "" : errorMsg);
                } else if (netEntity.getResultEntity() == null) {
                    if (listener != null) {
                        listener.onFailed(-1000, "内部错误");
                    }
                }
            }
        }).filter(new Func1<RspNvwaDefault<MessageListResponse>, Boolean>() {
            @Override
            public Boolean call(RspNvwaDefault<MessageListResponse> netEntity) {
                return netEntity.isSuccess && netEntity.getResultEntity() != null;
            }
        }).map(new Func1<RspNvwaDefault<MessageListResponse>, List<ChatMsgTableEntity>>() {
            @Override
            public List<ChatMsgTableEntity> call(RspNvwaDefault<MessageListResponse> netEntity) {
                // The server's hasMore replaces the local flag. Once it is false,
                // loadOlderMessages stops syncing.
                hasMoreRemote = netEntity.getResultEntity().hasMore;
                return MessageEntityUtils.toChatMsgTables(netEntity.getResultEntity().msgs);
            }
        }).flatMap(new Func1<List<ChatMsgTableEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<ChatMsgTableEntity> innerMessages) {
                // The converted rows are stored before re-reading, so the new rows can appear in
                // the next local page.
                return ChatDbManager.getInstance().insertMessages(innerMessages);
            }
        }).flatMap(new Func1<Boolean, Observable<List<T>>>() {
            @Override
            public Observable<List<T>> call(Boolean aBoolean) {
                // The cursor field is read when this stage runs, which is after the insert above.
                return ChatDbManager.getInstance().queryMessages(clazz,
                        currentUserId, request.targetId, request.conversationType, lastVersionId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> list) {
                        // The first row's versionId advances the cursor. An empty result keeps the
                        // old cursor.
                        if (!list.isEmpty()) {
                            lastVersionId = list.get(0).versionId;
                        }
                        if (listener != null) {
                            listener.onSuccess(list, hasMoreRemote);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(-1000, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Pulls messages newer than lastMessageId, drops any whose id already exists locally, inserts
     * the rest sorted by create time, and sends them to newMessageListener. It repeats while the
     * server batch was large enough. Unsuccessful responses are filtered out silently, and stream
     * errors are only printed.
     */
    private <T extends NWChatMessageEntity<?>> void loadRemoteHistory(final NWChatMessageRequest request,
                                                                      final Class<T> clazz) {
        // Stored so the idle reload from registerListeners can repeat the same extra value.
        extra = request.extra;
        final long currentUserId = ImSessionManager.getInstance().getUserId();
        ChatNetHelper.getNewMessages(request.conversationType, request.targetId,
                lastMessageId, request.extra)
                .filter(new Func1<RspNvwaDefault<MessageListResponse>, Boolean>() {
                    @Override
                    public Boolean call(RspNvwaDefault<MessageListResponse> rspNvwaDefault) {
                        return rspNvwaDefault.isSuccess && rspNvwaDefault.getResultEntity() != null;
                    }
                }).observeOn(Schedulers.newThread())
                .map(new Func1<RspNvwaDefault<MessageListResponse>, PagedList<T>>() {
                    @Override
                    public PagedList<T> call(RspNvwaDefault<MessageListResponse> netEntity) {
                        List<ChatMsgTableEntity> messages = MessageEntityUtils.toChatMsgTables(netEntity.getResultEntity().msgs);
                        // total is counted before duplicates are removed, so the repeat check
                        // below uses the server batch size. For example, with 20 received and 18
                        // already stored, 2 are delivered, but total is 20.
                        int total = messages.size();
                        if (total > 0) {
                            // Local ids are queried with the same lastMessageId bound, and a set
                            // is built from them for lookups while filtering the batch.
                            List<String> localMessageIds = ChatDbManager.getInstance().getChatMessageDao()
                                    .queryMessageIds(currentUserId, request.targetId, request.conversationType, lastMessageId);
                            Set<String> localMsgSet = new HashSet<>(localMessageIds);
                            Iterator<ChatMsgTableEntity> it = messages.iterator();
                            while (it.hasNext()) {
                                ChatMsgTableEntity msg = it.next();
                                if (localMsgSet.contains(msg.messageId)) {
                                    it.remove();
                                }
                            }
                        }
                        if (!messages.isEmpty()) {
                            // Sorted by create time before insertOrReplace.
                            MessageEntityUtils.sortChatMsgByCreateTime(messages);
                            ChatDbManager.getInstance().getChatMessageDao()
                                    .insertOrReplace(messages);
                        }
                        // Re-read even when nothing was inserted, so the next pull asks only for
                        // messages after the newest stored one.
                        lastMessageId = ChatDbManager.getInstance().getChatMessageDao()
                                .getLastMessageId(currentUserId, request.targetId, request.conversationType);
                        // Only the surviving, newly inserted messages are converted for delivery.
                        List<T> items = MessageEntityUtils.fromChatMsgTables(messages, clazz);
                        return new PagedList<>(items, total);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PagedList<T>>() {
                    @Override
                    public void call(PagedList<T> pagedLIst) {
                        List<T> messages = pagedLIst.items;
                        if (!messages.isEmpty()) {
                            if (newMessageListener != null) {
                                newMessageListener.onNewMessage(messages);
                            }
                        }
                        // A server batch of 15 or more starts another pull from the updated
                        // lastMessageId. For example, a batch of 14 stops the loop.
                        if (pagedLIst.total >= 15) {
                            loadRemoteHistory(request, clazz);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; no listener is told and the loop does not
                        // continue.
                        throwable.printStackTrace();
                    }
                });
    }
}
