/*
 * Derives a per-session AES key from an ECDH agreement on P-256, and seals or opens data with
 * AES-GCM. Each side creates a key pair and sends its public key in Base64. agree hashes the
 * shared secret with SHA-256 into a 32-byte key. Each encryption uses a fresh random 12-byte IV,
 * carried in front of the ciphertext and tag.
 */
package com.wellara.conn.core.handler.handshake;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 握手的密钥协商(ECDH, P-256)和会话加密(AES-256-GCM，密钥为共享秘密的 SHA-256)。
 * 密文格式：12 字节随机 IV | 密文和 16 字节标签。
 */
public final class SessionCipher {
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKeySpec key;

    private SessionCipher(SecretKeySpec key) {
        this.key = key;
    }

    public static KeyPair newKeyPair() throws GeneralSecurityException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 is P-256; the peer must use the same curve for agree to succeed.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    public static String encodePublicKey(KeyPair keyPair) {
        // Base64 of the X.509-encoded public key, which is the form agree decodes.
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * @param peerPublicKey the other side's key as given by encodePublicKey
     */
    public static SessionCipher agree(PrivateKey ownKey, String peerPublicKey) throws GeneralSecurityException {
        final PublicKey peer = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(peerPublicKey)));
        final KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ownKey);
        agreement.doPhase(peer, true);
        // The raw ECDH secret is 32 bytes on P-256, and hashing it gives the 32-byte key for
        // AES-256; both sides must hash it the same way.
        final byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        return new SessionCipher(new SecretKeySpec(secret, "AES"));
    }

    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        final byte[] iv = new byte[IV_LENGTH];
        // Each call draws a new random IV, because reusing an IV under one GCM key breaks GCM's
        // guarantees.
        RANDOM.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The tag is 128 bits, so 5 plain bytes give 12 + 5 + 16 = 33 output bytes.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        final byte[] sealed = cipher.doFinal(plain);
        return ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Fewer than 12 bytes cannot hold the IV; data with no room for the 16-byte tag fails
        // later, in doFinal.
        if (data.length < IV_LENGTH) {
            throw new GeneralSecurityException("message too short");
        }
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        // doFinal checks the tag and throws a GeneralSecurityException on any mismatch;
        // DecryptHandler turns that into a reconnect.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
