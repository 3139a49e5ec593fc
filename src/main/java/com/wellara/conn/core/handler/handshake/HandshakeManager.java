/*
 * Runs the key exchange for each channel and holds the resulting session cipher for the encrypt
 * and decrypt pipeline steps. start drops the old cipher, creates a fresh EC key pair and sends
 * its public key as {"pub": ...}. The "pub" in the reply yields the cipher, and each outcome
 * becomes a HandshakeResult. encrypt and decrypt return null until a cipher exists, and a closed
 * channel or a stop drops it again.
 */
package com.wellara.conn.core.handler.handshake;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.request.RequestManager;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.util.ConnLog;

import java.security.GeneralSecurityException;
import java.security.KeyPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手：交换 ECDH 公钥 {"pub": ...}，协商出本次通道的会话密钥。结果以 HandshakeResult 分发。
 * 通道断开后密钥作废，下次通道建立时重新握手。
 */
public class HandshakeManager implements ConnectionListener {
    private static final String TAG = "HandshakeManager";
    private final Connection connection;
    private final UInt16 command;
    private volatile SessionCipher cipher;

    public HandshakeManager(Connection connection, UInt16 command) {
        this.connection = connection;
        this.command = command;
    }

    public void start() {
        // The cipher is cleared first so that EncryptHandler gets null from encrypt and sends this
        // request in plain text, not under the previous key.
        cipher = null;
        final KeyPair keyPair;
        final ConnMessage message = connection.newMessage(command);
        try {
            keyPair = SessionCipher.newKeyPair();
            message.payload = new JSONObject().put("pub", SessionCipher.encodePublicKey(keyPair)).toString();
        } catch (GeneralSecurityException | JSONException e) {
            ConnLog.e(TAG, "cannot start handshake", e);
            // When key generation fails, the failure is reported through sendObject, because no
            // request goes out that could produce a result.
            connection.sendObject(new HandshakeResult(false));
            return;
        }
        RequestManager.getInstance().send(connection, message, ConnConfig.getRequestTimeoutMillis(),
                new RequestManager.Callback() {
                    @Override
                    public Object onReply(ConnMessage reply) {
                        try {
                            final String peerKey = new JSONObject(reply.payload).getString("pub");
                            cipher = SessionCipher.agree(keyPair.getPrivate(), peerKey);
                            // The cipher is in place before the success result is returned.
                            return new HandshakeResult(true);
                        } catch (GeneralSecurityException | JSONException e) {
                            ConnLog.e(TAG, "bad handshake reply", e);
                            // A reply without "pub", or with an unusable key, yields a failed
                            // result, and the cipher stays null.
                            return new HandshakeResult(false);
                        }
                    }

                    @Override
                    public Object onFail(int code, Throwable cause) {
                        ConnLog.e(TAG, "handshake failed: " + code, cause);
                        return new HandshakeResult(false);
                    }
                });
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        // The volatile field is read once, so the null check and the call use the same cipher even
        // if it is cleared meanwhile.
        final SessionCipher c = cipher;
        return c == null ? null : c.encrypt(data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        final SessionCipher c = cipher;
        return c == null ? null : c.decrypt(data);
    }

    @Override
    public void onChannelInActive() {
        // A new channel has to handshake again; until it does, encrypt and decrypt return null.
        cipher = null;
    }

    @Override
    public void onStop() {
        cipher = null;
    }
}
