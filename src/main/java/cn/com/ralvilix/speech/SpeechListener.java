/*
 * Receives the recognition lifecycle from RecogEventAdapter, from readiness through speech, final
 * text and errors to exit.
 */
package cn.com.ralvilix.speech;

/**
 * 语音交互方法类
 *
 */
public interface SpeechListener {

    void onReady();

    void onBegin();

    void onEnd();

    void onFinish();

    void onLongSpeechFinish();

    void onExit();

    void onNluResult();

    /**
     * errorMsg is the readable text for errorCode, and detail is the server's desc field.
     */
    void onError(int errorCode, String errorMsg, String detail);

    /**
     * 最终有效的识别输入结果
     *
     * @param results 识别结果
     */
    void onFinalResults(String[] results);

}
