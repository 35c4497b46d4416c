/*
 * Holds the connection and media settings for an AnyChat session as public, mutable fields with
 * default values. RalvilixVideoActivity gets an instance from AnyChatOptionsLoader.load and reads
 * localSurfaceType to choose the buffer type of the local video surface.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

/**
 * 描述 AnyChat 相关连接配置
 */
public final class AnyChatConfig {

    public String userName = "Tom";
    public String password = "";
    public String serverHost = "demo.anychat.cn";
    public int serverPort = 8906;
    public int audioMode = 0;
    public int videoMode = 0;
    public int reserved = 0;
    /**
     * 150000 ms is 150 seconds.
     */
    public int timeoutMillis = 150000;
    public int retryCount = 10;
    public int logLevel = 3;
    public int bandwidthMode = 1;
    public int localSurfaceType = 1;
    public int cameraIndex = 0;
    public int micIndex = 0;
    public int speakerIndex = 0;
    public int resolutionMode = 1;
    public int codecMode = 1;
    public int recordFlag = 0;
    public int encryptMode = 1;
    public int proxyMode = 0;
    public boolean autoLogin;
}
