package com.talvirex.net;

import com.talvirex.crypto.Encryptor;
import com.talvirex.crypto.Md5;

import java.security.SecureRandom;

/** 请求发送端点 */
public abstract class BaseSession {
    private static final SecureRandom RANDOM = new SecureRandom();

    final Encryptor         provider;
    public final NetEnvironment transport;

    protected BaseSession(final Encryptor provider, final NetEnvironment transport) {
        this.provider = provider;
        this.transport = transport;
    }

    final synchronized byte[] newSessionKey() {
        final Md5 digest = new Md5();
        final byte[] oldkey = transport.getKey();// 取初始密钥
        int key_s;
        if (oldkey == null || oldkey.length == 0) {// 无密钥
            for (int i = 0; i < 2; i++) {
                key_s = RANDOM.nextInt();
                digest.update((byte) key_s);
                digest.update((byte) (key_s >> 8));
                digest.update((byte) (key_s >> 16));
                digest.update((byte) (key_s >> 24));
            }
        } else {
            for (int i = 0; i < oldkey.length; i++) {
                digest.update(oldkey[i]);
            }
        }

        final long now = System.currentTimeMillis();
        digest.update((byte) now);
        digest.update((byte) (now >> 8));
        digest.update((byte) (now >> 16));
        digest.update((byte) (now >> 24));

        key_s = RANDOM.nextInt();
        digest.update((byte) key_s);
        digest.update((byte) (key_s >> 8));
        digest.update((byte) (key_s >> 16));
        digest.update((byte) (key_s >> 24));

        final byte[] brandnew = new byte[16];
        digest.digest(brandnew);
        transport.setKey(brandnew);
        return brandnew;
    }

    /** 获取通讯服务组 */
    protected abstract ServiceGroup getGroup();

    /** 创建连接服务 */
    protected abstract Service2 createService(final NetConnection connection);

    /** 通知链路状态改变 */
    protected abstract void onStatusChange(final int groupId, final boolean connected);

    public abstract long uptimeMillis();
}
