/*
 * Abstract request endpoint holding a key encryptor and a NetEnvironment transport. It derives new
 * 16-byte session keys by hashing the transport's stored key (or random bytes when none is stored)
 * together with the clock and more random bytes. Each new key is written back to the transport, so
 * the next call chains from it. Subclasses supply the group, per-connection services and status
 * handling.
 */
package com.talvirex.net;

import com.talvirex.crypto.Encryptor;
import com.talvirex.crypto.Md5;

import java.security.SecureRandom;

/** 请求发送端点 */
public abstract class BaseSession {
    private static final SecureRandom RANDOM = new SecureRandom();

    final Encryptor         keyEncryptor;
    public final NetEnvironment transport;

    protected BaseSession(final Encryptor keyEncryptor, final NetEnvironment transport) {
        this.keyEncryptor = keyEncryptor;
        this.transport = transport;
    }

    /**
     * Synchronized on this instance, so on one session the read, hash and setKey steps of two
     * calls never interleave.
     */
    final synchronized byte[] newSessionKey() {
        final Md5 digest = new Md5();
        final byte[] storedKey = transport.getKey();// 取初始密钥
        int random;
        // With no stored key, eight random bytes (two ints, low byte first) seed the digest
        // instead.
        if (storedKey == null || storedKey.length == 0) {// 无密钥
            for (int i = 0; i < 2; i++) {
                random = RANDOM.nextInt();
                digest.update((byte) random);
                digest.update((byte) (random >> 8));
                digest.update((byte) (random >> 16));
                digest.update((byte) (random >> 24));
            }
        } else {
            for (int i = 0; i < storedKey.length; i++) {
                digest.update(storedKey[i]);
            }
        }

        // Only the low 32 bits of the millisecond clock reach the digest.
        final long now = System.currentTimeMillis();
        digest.update((byte) now);
        digest.update((byte) (now >> 8));
        digest.update((byte) (now >> 16));
        digest.update((byte) (now >> 24));

        random = RANDOM.nextInt();
        digest.update((byte) random);
        digest.update((byte) (random >> 8));
        digest.update((byte) (random >> 16));
        digest.update((byte) (random >> 24));

        final byte[] newKey = new byte[16];
        digest.digest(newKey);
        transport.setKey(newKey);
        return newKey;
    }

    /** 获取通讯服务组 */
    protected abstract ServiceGroup getGroup();

    /** 创建连接服务 */
    protected abstract Service2 createService(final NetConnection connection);

    /** 通知链路状态改变 */
    protected abstract void onStatusChange(final int groupId, final boolean idle);

    public abstract long uptimeMillis();
}
