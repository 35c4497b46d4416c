package com.talvirex.net;

/** 连接服务生命周期管理 */
public interface Service2 {
    /** 开始服务 */
    void start();

    /** 停止服务 */
    void stop();
}
