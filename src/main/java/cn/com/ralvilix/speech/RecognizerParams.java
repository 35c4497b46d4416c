/*
 * Supplies the default recognizer settings; subclasses override buildParams, call super and edit
 * the returned map.
 */
package cn.com.ralvilix.speech;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音识别参数
 *
 */
public class RecognizerParams {

    /**
     * 设置语音识别的参数,独立出来方便子类覆写
     */
    public Map<String, Object> buildParams() {
        // A new map is built on each call, so a subclass can add or remove entries without
        // affecting other callers.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accept-audio-volume", false);
        params.put("vad", "touch");
        // The sound values are raw resource ids.
        params.put("sound_start", R.raw.bdspeech_recognition_start);
        params.put("sound_end", R.raw.bdspeech_speech_end);
        params.put("sound_success", R.raw.bdspeech_recognition_success);
        params.put("sound_error", R.raw.bdspeech_recognition_error);
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        return params;
    }

}
