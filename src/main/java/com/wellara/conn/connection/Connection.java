/*
 * Keeps one Netty TCP connection and fans its events out to a list of ConnectionListener objects.
 * connect builds a Bootstrap whose pipeline ends in a watch handler, which turns channel active,
 * read, user-event, error and inactive events into the on* methods; each of those returns early
 * once shutdown is set and otherwise dispatches to the listeners. Outgoing traffic is built with
 * newMessage or the payload builders and written by sendMessage, which reports the outcome through
 * a ConnectionCallback. The ChannelManager owns the channel itself, and retries go through the
 * ReconnectPolicy. shutdown stops event handling for good, closes the channel and clears the
 * listeners.
 */
package com.wellara.conn.connection;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.channel.ChannelManager;
import com.wellara.conn.core.channel.NullChannelManager;
import com.wellara.conn.core.codec.MessageDecoder;
import com.wellara.conn.core.codec.MessageEncoder;
import com.wellara.conn.core.handler.MessageHandler;
import com.wellara.conn.core.handler.auth.AuthHandler;
import com.wellara.conn.core.handler.heartbeat.Heartbeat;
import com.wellara.conn.core.handler.reliable.MessageTracker;
import com.wellara.conn.core.handler.state.ConnectionStateHandler;
import com.wellara.conn.core.protocol.Constants;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.protocol.MessageKind;
import com.wellara.conn.core.protocol.MessageStatus;
import com.wellara.conn.core.reconnect.ExponentialBackoffPolicy;
import com.wellara.conn.core.reconnect.ReconnectPolicy;
import com.wellara.conn.core.request.RequestManager;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt64;
import com.wellara.conn.core.uint.UserInfo;
import com.wellara.conn.core.util.ListenerDispatcher;
import com.wellara.conn.core.util.ConnLog;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;
import io.netty.util.concurrent.Future;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于Netty实现的长连接类
 */
public class Connection {

    private static final String TAG = "Connection";
    /**
     * One static group with a single thread, so every Connection instance runs its channel I/O and
     * pipeline callbacks on that same event loop thread.
     */
    private static final EventLoopGroup eventLoopGroup = new io.netty.channel.nio.NioEventLoopGroup(1);
    private final UInt16 businessId;
    @GuardedBy("this")
    private volatile ConnectInfo connectInfo;
    /**
     * One tracker per connection; subclasses hand it to pipeline handlers through getMessageCache,
     * so those handlers work on the same record of messages.
     */
    private final MessageTracker messageCache = new MessageTracker(2000);
    @GuardedBy("this")
    private volatile ReconnectPolicy reconnectPolicy;
    /**
     * Built around this connection; HandshakeConnection registers it as a listener and calls login
     * on it.
     */
    protected final Heartbeat heartbeat = new Heartbeat(this);
    @GuardedBy("this")
    private volatile String gid = "";
    @GuardedBy("this")
    private boolean shutdown = false; // 连接已被关闭后，不再处理任何事件
    @GuardedBy("this")
    private volatile ChannelManager channelManager = new NullChannelManager();
    /**
     * Copy-on-write, so listeners can be added or removed while a dispatch is iterating, and each
     * iteration sees a snapshot.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();


    private final UserInfo userInfo;

    /**
     * Listeners are registered in this order: authentication, connection state, request
     * forwarding, then message handling. Subclasses append theirs after these. The default policy
     * goes through setReconnectPolicy so that it is attached to this instance.
     */
    protected Connection(UserInfo userInfo, UInt16 businessId) {
        this.userInfo = userInfo;
        this.businessId = businessId;

        // 认证
        addListener(new AuthHandler(this, ConnConfig.getAuthInfo(), Constants.CMD_AUTH));

        //连接状态
        addListener(new ConnectionStateHandler(this));

        // 将收到的消息交给请求管理器
        addListener(new ConnectionListener() {
            @Override
            public void onRead(ConnMessage message) {
                // Each read message goes to the RequestManager with sendObject as the reply path,
                // so anything it hands back re-enters this connection as a user event through
                // onMessage.
                RequestManager.getInstance().request(message, Connection.this::sendObject);
            }
        });

        addListener(new MessageHandler(this));

        // 设置默认的重连策略
        setReconnectPolicy(new ExponentialBackoffPolicy(400, 1.5f, 2000));
    }

    /**
     * initPipeline builds a new one for each channel. Each override except channelRead0 calls
     * super first, which forwards the event down the pipeline, and only then notifies this
     * connection.
     */
    private io.netty.channel.ChannelHandler createWatchHandler() {
        return new SimpleChannelInboundHandler<ConnMessage>() {
            @Override
            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                super.exceptionCaught(ctx, cause);
                onError(cause);
            }

            @Override
            public void userEventTriggered(ChannelHandlerContext ctx, Object obj) throws Exception {
                super.userEventTriggered(ctx, obj);
                onMessage(obj);
            }

            @Override
            protected void channelRead0(ChannelHandlerContext ctx, ConnMessage temp) {
                // Only ConnMessage reads reach here; they go to the listeners before ctx is given the
                // message.
                Connection.this.onRead(temp);
                // Forwarding lets the handlers after this one, including the read-timeout handler,
                // see the read.
                ctx.fireChannelRead(temp);
            }

            @Override
            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                super.channelActive(ctx);
                onChannelActive(ctx);
            }

            @Override
            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                super.channelInactive(ctx);
                onDisconnected();
            }
        };
    }


    @androidx.annotation.WorkerThread
    protected void onDisconnected() {
        // Once shut down, the channel closure that shutdown itself causes produces no inactive
        // notification.
        if (isShutdown()) {
            return;
        }

        synchronized (this) {
            // The GID belongs to one channel session, so it is cleared before listeners hear of
            // the disconnect, and bus payloads built afterwards carry no gid.
            setGid("");
        }

        ListenerDispatcher.dispatch(listeners, this::dispatchInactive);
    }

    @Nullable
    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public MessageTracker getMessageCache() {
        return messageCache;
    }

    public boolean hasChannel() {
        return channelManager.getChannel() != null;
    }

    public boolean isConnecting() {
        return channelManager.isConnecting();
    }

    /**
     * Returns false only when the message's "gid" and the local GID are both non-empty and differ.
     * For example, incoming "a" with local "" matches, while "a" with local "b" does not.
     * optString gives "" for a missing key, so a message without gid always matches.
     */
    public boolean matchesGid(JSONObject jsonObject) {
        final String gid = jsonObject.optString("gid");
        final String localGid = getGid();
        return TextUtils.isEmpty(gid)
                || TextUtils.isEmpty(localGid)
                || TextUtils.equals(gid, localGid);
    }

    /**
     * 当前连接的GID，断开后会被清空
     *
     * @return gid
     */
    public String getGid() {
        return gid;
    }

    /**
     * 设置当前GID
     */
    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * @return 默认的连接信息
     */
    public ConnectInfo getDefaultConnectInfo() {
        return ConnConfig.getDefaultConnectInfo();
    }

    @NonNull
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Future<Void> sendBusMessage(
            UInt16 command, @NonNull JSONObject payload, @NonNull ConnectionCallback callback) {
        // buildBusPayload may add gid and clientId to the caller's object before wrapping it.
        final String tamsPayload = buildBusPayload(payload);
        final ConnMessage temp = newMessage(command);
        temp.payload = tamsPayload;
        // Returns the write future, or null when the send failed before any write started.
        return sendMessage(temp, callback);
    }

    /**
     * 给后台发送LIVEID
     *
     * @param liveId liveId
     */
    public void sendLiveIdMessage(String liveId, ConnectionCallback callback) {
        ConnMessage message = newMessage(Constants.CMD_LIVE_ID);
        JSONObject meta = new JSONObject();
        try {
            meta.put("liveid", liveId);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        // Replacing meta drops the long-uid entry that newMessage put there, so this message's
        // meta holds only liveid.
        message.meta = meta.toString();
        // The returned future is discarded, so the outcome reaches the caller only through the
        // callback.
        sendMessage(message, callback);
    }

    /**
     * When there is no channel, the channel is unwritable, or writeAndFlush throws, onFail is
     * called once synchronously and null is returned. Otherwise the write future is returned and
     * the callback runs when the write completes.
     */
    public Future<Void> sendMessage(
            @NonNull ConnMessage message, @NonNull ConnectionCallback callback) {
        final Channel channel = channelManager.getChannel();
        if (channel == null) {
            callback.onFail(ConnectionCallback.ERROR_NOT_ALIVE, new InkeConnException("connect is not alive"));
            return null;
        }
        if (!channel.isWritable()) {
            callback.onFail(ConnectionCallback.ERROR_NOT_WRITABLE, new InkeConnException("connection is not isWritable"));
            return null;
        }
        try {
            return channel.writeAndFlush(message).addListener(future -> {
                // A cancelled write calls neither onSuccess nor onFail.
                if (future.isCancelled()) {
                    return;
                }
                if (future.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFail(ConnectionCallback.ERROR_SEND_FAILED, future.cause());
                }
            });
        } catch (Exception e) {
            callback.onFail(ConnectionCallback.ERROR_SEND_FAILED, e);
        }
        return null;
    }

    public void setChannelManager(ChannelManager channelManager) {
        // The previous manager is replaced without being closed here.
        this.channelManager = channelManager;
    }

    /**
     * 设置重连策略
     *
     * @param reconnectPolicy 重连策略
     */
    public void setReconnectPolicy(@NonNull ReconnectPolicy reconnectPolicy) {
        this.reconnectPolicy = reconnectPolicy;
        // attach gives the policy this connection; reconnect later drives it through schedule.
        reconnectPolicy.attach(this);
    }

    @androidx.annotation.WorkerThread
    public void onConnected(ConnectInfo connectInfo, long costTimeInMs) {
        // getConnectInfo returns null until the first call here.
        this.connectInfo = connectInfo; // 表示已连接成功
        ListenerDispatcher.dispatch(listeners,
                listener -> listener.onConnectSuccess(connectInfo, costTimeInMs));
    }

    @androidx.annotation.WorkerThread
    public void notifyConnectFailed(Throwable cause, long costTimeInMs) {
        ListenerDispatcher.dispatch(listeners,
                listener -> listener.onConnectFailed(cause, costTimeInMs));
        // Listeners hear of the failure first. reconnect then closes the channel and schedules a
        // retry, unless the connection is shut down or still connecting.
        reconnect("connect failed");
    }

    @androidx.annotation.WorkerThread
    public void notifyConnectSuccess(ConnectInfo connectInfo, long costTimeInMs) {
        // Dispatches onConnecting rather than onConnectSuccess, and unlike onConnected it stores
        // no connectInfo.
        ListenerDispatcher.dispatch(listeners,
                listener -> listener.onConnecting(connectInfo, costTimeInMs));
    }

    @androidx.annotation.WorkerThread
    protected void onChannelActive(ChannelHandlerContext ctx) {
        if (isShutdown()) {
            return;
        }
        // dispatchStart wraps each onStart in runSafely, so an exception thrown by a listener
        // becomes an onError dispatch.
        ListenerDispatcher.dispatch(listeners, this::dispatchStart);
    }

    @androidx.annotation.WorkerThread
    protected void onError(Throwable cause) {
        if (isShutdown()) {
            return;
        }

        // Calls onExceptionCaught directly rather than through runSafely, so a listener error here
        // does not loop back into onError.
        ListenerDispatcher.dispatch(listeners, listener -> listener.onExceptionCaught(cause));
    }

    @androidx.annotation.WorkerThread
    protected void onRead(ConnMessage message) {
        if (isShutdown()) {
            return;
        }

        ListenerDispatcher.dispatch(listeners, listener -> dispatchMessage(message, listener));
    }

    /**
     * 将自定义对象作为用户事件分发给监听者
     *
     * @param object 想使用自定义数据类型传递时，可以使用
     */
    public void sendObject(Object object) {
        // Lets code outside Netty, such as the RequestManager reply path, inject objects that
        // listeners receive the same way as pipeline user events.
        onMessage(object);
    }

    @androidx.annotation.WorkerThread
    protected void onMessage(Object object) {
        if (isShutdown()) {
            return;
        }

        ListenerDispatcher.dispatch(listeners, listener -> dispatchUserEvent(object, listener));
    }

    /**
     * Mutates the caller's JSONObject when a GID is set: gid and clientId are added to it before
     * it is nested under "bus_buf" beside "uid". With gid "" the object is nested unchanged.
     */
    public String buildBusPayload(JSONObject data) {
        try {
            if (data != null && !TextUtils.isEmpty(gid)) {
                data.put("gid", gid);
                data.put("clientId", ListenerDispatcher.toStringValue(userInfo.uid));
            }

            final JSONObject object = new JSONObject();
            object.put("uid", userInfo.uid);
            object.put("bus_buf", data);
            return object.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Same envelope as buildBusPayload, but the array is nested as it is, with no gid or clientId
     * added.
     */
    public String buildArrayPayload(JSONArray data) {
        try {
            final JSONObject object = new JSONObject();
            object.put("uid", userInfo.uid);
            object.put("bus_buf", data);
            return object.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Each message gets a new sequence number from ListenerDispatcher. The header uid is zero,
     * while the user id goes into meta under "long-uid". The timestamp field is filled from
     * ConnConfig.getVersion().
     */
    public ConnMessage newMessage(UInt16 command) {
        ConnMessage m = new ConnMessage();
        m.kind = MessageKind.DEFAULT;
        m.businessId = businessId;
        m.command = command;
        m.timestamp = ConnConfig.getVersion();
        m.sequence = ListenerDispatcher.nextSequence();
        m.uid = UInt64.valueOf(0);
        m.flags = MessageFlags.DEFAULT;
        m.priority = ConnMessage.DEFAULT_PRIORITY;
        m.version = MessageStatus.DEFAULT;

        final JSONObject meta = new JSONObject();
        try {
            meta.put("long-uid", userInfo.uid);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        m.meta = meta.toString();
        return m;
    }

    public void shutdown() {
        // The flag is set and the channel closed under one lock, so any on* method that checks
        // isShutdown afterwards skips its dispatch.
        synchronized (this) {
            shutdown = true;
            channelManager.close();
        }
        // Runs outside the lock, so listener onStop callbacks do not hold the monitor.
        shutdownInternal();
    }

    @androidx.annotation.WorkerThread
    protected void shutdownInternal() {
        synchronized (this) {
            ListenerDispatcher.checkShutdown(shutdown);
        }
        ListenerDispatcher.dispatch(listeners, ConnectionListener::onStop);
        // Drops every listener reference. connect and reconnect return early once the flag is set,
        // so this instance does not reconnect again.
        listeners.clear();
    }

    public boolean isShutdown() {
        synchronized (this) {
            return shutdown;
        }
    }

    public void startHeartbeat() {
        heartbeat.start();
    }

    public boolean isAlive() {
        return heartbeat.isAlive();
    }

    /**
     * Final, so subclasses keep these guards. A shut-down or already-connecting connection makes
     * this a no-op; otherwise the current channel is closed before the policy schedules a new
     * attempt.
     */
    public final void reconnect(String reason) {
        if (isShutdown()) {
            return;
        }

        if (isConnecting()) {
            return;
        }

        ConnLog.e(TAG, "reconnect, reason: " + reason);
        channelManager.close();
        reconnectPolicy.schedule(reason);
    }

    public void connect(String reason) {
        if (isShutdown()) {
            ConnLog.w(TAG, "has shutdown, should not connect");
            return;
        }

        // Only one channel at a time: an existing or in-progress channel makes the call a no-op.
        if (hasChannel() || isConnecting()) {
            ConnLog.w(TAG, getClass().getSimpleName()
                    + " channel Active or isConnecting, no need to build new connection");
            return;
        }

        ConnLog.i(TAG, "connect, reason: " + reason);
        final io.netty.bootstrap.Bootstrap bootstrap = new io.netty.bootstrap.Bootstrap();
        bootstrap.group(eventLoopGroup);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE);
        bootstrap.option(ChannelOption.TCP_NODELAY, Boolean.TRUE);
        // The connect timeout is in milliseconds from ConnConfig, separate from the read timeout
        // in seconds that initPipeline uses.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnConfig.getConnectTimeoutMillis());
        // 选择通道模式
        bootstrap.channel(io.netty.channel.socket.nio.NioSocketChannel.class);
        // The initializer runs for each new channel, so every channel gets a fresh pipeline and
        // its own watch handler.
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                final ChannelPipeline pipeline = ch.pipeline();
                initPipeline(pipeline);
            }
        });
        // The bootstrap and this connection go to the channel manager, which starts the actual
        // connect.
        channelManager.connect(bootstrap, this);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Order matters. Netty passes inbound events from head to tail and outbound writes from tail
     * to head, so the watch handler sees a read only after every inbound handler placed before it.
     * Writes from the channel pass the handlers placed between encoder and decoder in reverse
     * order before reaching the encoder. The read-timeout handler is last; when no read arrives
     * for ConnConfig.getConnectTimeout() seconds, it closes the channel.
     */
    @androidx.annotation.WorkerThread
    protected final void initPipeline(ChannelPipeline pipeline) {
        //写超时，关闭链接
        pipeline.addLast("inke-write-timeout", new WriteTimeoutHandler(5L, TimeUnit.SECONDS));
        pipeline.addLast("inke-Encoder", new MessageEncoder());
        addInboundHandlers(pipeline);
        pipeline.addLast("inke-Decoder", new MessageDecoder());
        addOutboundHandlers(pipeline);
        pipeline.addLast("inke-watch-conn-state", createWatchHandler());
        //读超时，关闭链接
        pipeline.addLast("inke-read-timeout", new ReadTimeoutHandler(ConnConfig.getConnectTimeout(), TimeUnit.SECONDS));
    }

    /**
     * Both hooks are empty here; subclasses fill them, and their call positions in initPipeline
     * fix where the added handlers sit.
     */
    protected void addOutboundHandlers(ChannelPipeline pipeline) {
    }

    protected void addInboundHandlers(ChannelPipeline pipeline) {
    }

    public void dispatchStart(ConnectionListener listener) {
        runSafely(listener::onStart);
    }

    public void dispatchMessage(ConnMessage message, ConnectionListener listener) {
        runSafely(() -> listener.onRead(message));
    }

    public void dispatchUserEvent(Object event, ConnectionListener listener) {
        runSafely(() -> listener.onUserEvent(event));
    }

    @androidx.annotation.WorkerThread
    public void notifyDisconnect() {
        // Calls onChannelInActive directly, without the shutdown check, gid reset or runSafely
        // that onDisconnected applies.
        ListenerDispatcher.dispatch(listeners, ConnectionListener::onChannelInActive);
    }

    public void dispatchInactive(ConnectionListener listener) {
        runSafely(listener::onChannelInActive);
    }

    /**
     * Catches Exception (not Error), logs it and passes it to onError, so a throwing listener
     * callback turns into an onExceptionCaught dispatch instead of propagating to the caller.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            ConnLog.e(TAG, "exception caught", e);
            onError(e);
        }
    }

    /**
     * 发送消息的回调
     */
    public interface ConnectionCallback {
        /**
         * 发送失败码:连接不可用
         */
        int ERROR_NOT_ALIVE = -1;

        /**
         * 发送失败码:发送失败或发送时出现异常
         */
        int ERROR_SEND_FAILED = -2;

        /**
         * 频道不可写
         */
        int ERROR_NOT_WRITABLE = -3;

        /**
         * 发送成功回调
         */
        void onSuccess();

        /**
         * 发送失败回调
         *
         * @param failCode 错误码,参照ERROR_*常量
         * @param e        异常
         */
        void onFail(int failCode, @Nullable Throwable e);
    }
}
