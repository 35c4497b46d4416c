/*
 * Wraps an engine EventManager created for "asr". Engine events go to the RecogEventAdapter
 * registered in the constructor. start, stop and cancel each send one command string to the
 * engine.
 */
package cn.com.ralvilix.speech;

import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * 语音识别：把参数交给识别引擎，识别事件经 RecogEventAdapter 回到 SpeechListener
 */
public final class SpeechRecognizer {
    private final EventManager asr;
    private final RecogEventAdapter adapter;

    public SpeechRecognizer(Context context, SpeechListener listener) {
        adapter = new RecogEventAdapter(listener);
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(adapter);
    }

    public void start(Map<String, Object> params) {
        // JSONObject(Map) turns each entry into a JSON member, so values must be types JSONObject
        // accepts.
        String json = new JSONObject(params).toString();
        SpeechLog.info("SpeechRecognizer", "asr.start " + json);
        asr.send("asr.start", json, null, 0, 0);
    }

    /** 停止录音，等待识别结果 */
    public void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    /** 取消本次识别 */
    public void cancel() {
        asr.send("asr.cancel", null, null, 0, 0);
    }

    public void release() {
        // Cancel is sent before the adapter is unregistered. After release, no more events reach
        // the SpeechListener.
        cancel();
        asr.unregisterListener(adapter);
    }
}
