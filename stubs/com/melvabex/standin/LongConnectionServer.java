package com.melvabex.standin;

import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.codec.BodyDecodeHandler;
import com.wellara.conn.core.codec.MessageDecoder;
import com.wellara.conn.core.codec.MessageEncoder;
import com.wellara.conn.core.handler.handshake.SessionCipher;
import com.wellara.conn.core.protocol.ConnectionIds;
import com.wellara.conn.core.protocol.Constants;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.protocol.MessageKind;
import com.wellara.conn.core.protocol.MessageStatus;
import com.wellara.conn.core.uint.UInt64;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game's long-connection server. It listens on 127.0.0.1 and speaks the
 * client's protocol (com.wellara.conn) from the server end: ECDH handshake, login by the uid in
 * the meta, token auth, heartbeat answers, channel subscriptions, upstream messages handed to a
 * listener, and reliable pushes to a uid that are kept until acknowledged and sent again when
 * that user logs in. State lives in memory.
 */
public class LongConnectionServer {
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel serverChannel;
    private final Map<Long, Session> online = new ConcurrentHashMap<>();
    private final Map<Long, Map<Long, String>> unacknowledged = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> subscribers = new ConcurrentHashMap<>();
    private final AtomicLong pushSequence = new AtomicLong(System.currentTimeMillis());
    private volatile BiConsumer<Long, JSONObject> upstreamListener = (uid, message) -> { };

    /**
     * @param port 0 picks a free port
     */
    public LongConnectionServer(int port) throws InterruptedException {
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new MessageEncoder(), new MessageDecoder(), new Session());
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /**
     * Receives (uid, bus_buf) of every upstream message a logged-in client sends.
     */
    public void setUpstreamListener(BiConsumer<Long, JSONObject> listener) {
        upstreamListener = listener;
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /**
     * Pushes json (e.g. {"ms":[{"tp":...,"bd":{...}}]}) to the user; it is sent again at each
     * login, in the order pushed, until the client acknowledges it.
     *
     * @return whether the user is online now
     */
    public boolean push(long uid, String json) {
        final long sequence = pushSequence.incrementAndGet();
        unacknowledged.computeIfAbsent(uid, k -> new ConcurrentSkipListMap<>()).put(sequence, json);
        final Session session = online.get(uid);
        if (session != null) {
            session.sendPush(sequence, json);
        }
        return session != null;
    }

    /**
     * Pushes json with "group" set to every user subscribed to the group.
     */
    public void pushToGroup(String groupKey, JSONObject json) throws JSONException {
        json.put("group", groupKey);
        for (Long uid : subscribers.getOrDefault(groupKey, Set.of())) {
            push(uid, json.toString());
        }
    }

    /**
     * Closes the user's connection, as a server restart or network loss would.
     */
    public void drop(long uid) {
        final Session session = online.remove(uid);
        if (session != null) {
            session.channel.close();
        }
    }

    public void stop() {
        serverChannel.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** One client connection. */
    private final class Session extends SimpleChannelInboundHandler<ConnMessage> {
        volatile Channel channel;
        volatile SessionCipher cipher;
        volatile long uid;
        volatile String gid = "";

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            channel = ctx.channel();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            online.remove(uid, this);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ConnMessage m) throws Exception {
            BodyDecodeHandler.decodeBody(m);
            byte[] plain = m.body;
            if (m.hasFlag(MessageFlags.ENCRYPTED)) {
                if (cipher == null) {
                    ctx.close();
                    return;
                }
                plain = cipher.decrypt(m.body);
            }
            m.payload = new String(plain, StandardCharsets.UTF_8);
            if (m.kind == MessageKind.ACK) {
                final Map<Long, String> pending = unacknowledged.get(uid);
                if (pending != null) {
                    pending.remove(m.sequence);
                }
                return;
            }
            final JSONObject payload = m.payload.isEmpty() ? new JSONObject() : new JSONObject(m.payload);
            final JSONObject bus = payload.optJSONObject("bus_buf");
            if (Constants.CMD_HANDSHAKE.equals(m.command)) {
                final KeyPair keyPair = SessionCipher.newKeyPair();
                final SessionCipher agreed = SessionCipher.agree(keyPair.getPrivate(), payload.getString("pub"));
                reply(m, new JSONObject().put("pub", SessionCipher.encodePublicKey(keyPair)));
                cipher = agreed;
            } else if (Constants.CMD_LOGIN.equals(m.command)) {
                login(m);
            } else if (uid == 0) {
                reply(m, Constants.UPSTREAM_MESSAGE.equals(m.command)
                        ? new JSONObject().put("b", result(401, "not logged in")) : result(401, "not logged in"));
            } else if (Constants.CMD_HEARTBEAT.equals(m.command)) {
                reply(m, result(0, "").put("time", System.currentTimeMillis()));
            } else if (Constants.CMD_AUTH.equals(m.command)) {
                final boolean hasToken = bus != null && !bus.optString("token").isEmpty();
                reply(m, hasToken ? result(0, "") : result(401, "no token"));
            } else if (Constants.CMD_SUBSCRIBE.equals(m.command) || Constants.CMD_UNSUBSCRIBE.equals(m.command)) {
                final Set<Long> members = subscribers.computeIfAbsent(bus.getString("group"), k -> ConcurrentHashMap.newKeySet());
                if (Constants.CMD_SUBSCRIBE.equals(m.command)) {
                    members.add(uid);
                } else {
                    members.remove(uid);
                }
                reply(m, result(0, ""));
            } else if (Constants.UPSTREAM_MESSAGE.equals(m.command)) {
                upstreamListener.accept(uid, bus == null ? new JSONObject() : bus);
                reply(m, new JSONObject().put("b", result(0, "")));
            } else if (!Constants.CMD_LIVE_ID.equals(m.command)) {
                reply(m, result(404, "unknown command " + m.command));
            }
        }

        private void login(ConnMessage m) throws JSONException, GeneralSecurityException {
            // a connection that logs in again as another user no longer takes the first one's pushes
            online.remove(uid, this);
            uid = new JSONObject(m.meta).getLong("long-uid");
            gid = UUID.randomUUID().toString();
            final Session previous = online.put(uid, this);
            if (previous != null && previous != this) {
                previous.channel.close();
            }
            reply(m, result(0, "").put("gid", gid));
            final Map<Long, String> pending = unacknowledged.get(uid);
            if (pending != null) {
                for (Map.Entry<Long, String> entry : pending.entrySet()) {
                    sendPush(entry.getKey(), entry.getValue());
                }
            }
        }

        private JSONObject result(int err, String message) throws JSONException {
            return new JSONObject().put("err", err).put("c", message);
        }

        private void reply(ConnMessage request, JSONObject payload) throws JSONException, GeneralSecurityException {
            final ConnMessage r = newMessage(MessageKind.RESPONSE, request.command, request.sequence, MessageFlags.DEFAULT);
            r.timestamp = request.timestamp;
            send(r, payload.toString());
        }

        void sendPush(long sequence, String json) {
            try {
                send(newMessage(MessageKind.PUSH, Constants.DOWNSTREAM_MESSAGE, sequence, MessageFlags.RELIABLE), json);
            } catch (JSONException | GeneralSecurityException e) {
                channel.close();
            }
        }

        private ConnMessage newMessage(byte kind, com.wellara.conn.core.uint.UInt16 command, long sequence, byte flags) {
            final ConnMessage m = new ConnMessage();
            m.kind = kind;
            m.businessId = ConnectionIds.HANDSHAKE;
            m.command = command;
            m.sequence = sequence;
            m.uid = UInt64.valueOf(uid);
            m.flags = flags;
            m.priority = ConnMessage.DEFAULT_PRIORITY;
            m.version = MessageStatus.DEFAULT;
            return m;
        }

        private void send(ConnMessage m, String payload) throws JSONException, GeneralSecurityException {
            m.meta = new JSONObject().put("gid", gid).toString();
            m.payload = payload;
            final byte[] plain = payload.getBytes(StandardCharsets.UTF_8);
            final SessionCipher c = cipher;
            if (c != null) {
                m.body = c.encrypt(plain);
                m.flags |= MessageFlags.ENCRYPTED;
            } else {
                m.body = plain;
            }
            channel.writeAndFlush(m);
        }
    }
}
