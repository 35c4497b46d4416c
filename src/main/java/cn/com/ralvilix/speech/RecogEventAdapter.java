/*
 * Receives recognizer events by name and forwards them to a SpeechListener. Status events map one
 * to one onto listener calls. "asr.partial" and "asr.finish" carry JSON in params, which
 * RecogResult parses, so that only final results reach onFinalResults and a nonzero error reaches
 * onError with a readable message. Volume and audio events are only parsed or checked and are not
 * forwarded, and loaded and unloaded events are ignored.
 */
package cn.com.ralvilix.speech;

import android.util.Log;

import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别完成回调
 *
 */
public final class RecogEventAdapter implements EventListener {
    /**
     * Params of the most recent event, whatever its name.
     */
    protected String lastParams;
    private SpeechListener listener;

    public RecogEventAdapter(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * The volume fields stay -1 when the JSON lacks them or cannot be parsed.
     */
    final class VolumeInfo {
        int volumePercent = -1;
        int volume = -1;
        String rawJson;
    }

    @Override
    public final void onEvent(String name, String params, byte[] data, int offset, int length) {
        lastParams = params;
        Log.i("RecogEventAdapter", "name:" + name + "; params:" + params);

        if (name.equals("asr.loaded")) {
            // 不处理
        }
        else if (name.equals("asr.unloaded")) {
            // 不处理
        }
        else if (name.equals("asr.ready")) {
            // asr准备完成
            this.listener.onReady();
        }
        else if (name.equals("asr.begin")) {
            // 用户开始说话
            this.listener.onBegin();
        }
        else if(name.equals("asr.end")) {
            // 用户说完话
            this.listener.onEnd();
        }
        else if(name.equals("asr.partial")) {
            // partial结果、final结果或nlu结果
            RecogResult result = RecogResult.parse(params);
            // May be null when the reply had no recognition array, and onFinalResults then
            // receives null.
            String[] results = result.results;
            if ("final_result".equals(result.resultType)) {
                //final result 最终识别结果
                this.listener.onFinalResults(results);
            } else if ("partial_result".equals(result.resultType)) {
                //partial result 临时识别结果
            } else if ("nlu_result".equals(result.resultType)) {
                //语义结果
                String jsonStr = new String(data, offset, length);
                this.listener.onNluResult();
            }
        }
        else if(name.equals("asr.finish")) {
            // 识别结束
            RecogResult result = RecogResult.parse(params);
            // A params string that fails to parse leaves error at -1 and also lands here.
            if (result.error != 0) {
                int errorCode = result.error;
                SpeechLog.error("RecogEventAdapter", "asr error:" + params);
                this.listener.onError(errorCode,
                        getErrorMsg(errorCode), result.desc);
            }
            else {
                this.listener.onFinish();
            }
        }
        else if (name.equals("asr.long-speech.finish")) {
            //长语音结束
            this.listener.onLongSpeechFinish();
        }
        else if (name.equals("asr.exit")) {
            this.listener.onExit();
        }
        else if (name.equals("asr.volume")) {
            VolumeInfo info = parseVolume(params);
        }
        else if (name.equals("asr.audio")) {
            // Only logs the mismatch; the event is still not forwarded.
            if (data.length != length) {
                SpeechLog.error("RecogEventAdapter", "internal error: asr.audio callback data length is not equal to length param");
            }
        }
    }

    /**
     * Reads volume-percent and volume; a parse error is printed and the partly filled info is
     * returned instead of an exception.
     */
    private VolumeInfo parseVolume(String json){
        VolumeInfo info = new VolumeInfo();
        info.rawJson = json;
        try {
            JSONObject object = new JSONObject((json));
            info.volumePercent = object.getInt("volume-percent");
            info.volume = object.getInt("volume");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Codes 1 to 9 map to fixed messages, and any other code gives the unknown-error text with the
     * code appended, so 12 yields 未知错误:12.
     */
    private String getErrorMsg(int code){
        String msg;
        switch (code){
            case 1: msg = "连接超时"; break;
            case 2: msg = "网络问题"; break;
            case 3: msg = "音频问题"; break;
            case 4: msg = "服务端错误"; break;
            case 5: msg = "其它客户端错误"; break;
            case 6: msg = "没有语音输入"; break;
            case 7: msg = "没有匹配的识别结果"; break;
            case 8: msg = "引擎忙"; break;
            case 9: msg = "权限不足"; break;
            default: msg = "未知错误:" + code;
        }
        return msg;
    }

}
