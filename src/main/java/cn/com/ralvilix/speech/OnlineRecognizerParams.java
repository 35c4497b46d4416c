/*
 * Extends the base recognizer settings for online recognition by adding a language and a model,
 * then turning them into a numeric pid looked up in PricePopup.map. The language, model and
 * optional "_nlu_online" entries are removed from the map after being read. As a result only "pid"
 * reaches the recognizer, and only when the lookup gives a positive value.
 */
package cn.com.ralvilix.speech;

import java.util.Map;

/**
 * 网络识别参数
 *
 */
public final class OnlineRecognizerParams extends RecognizerParams {

    @Override
    public final Map<String, Object> buildParams() {
        Map<String, Object> params = super.buildParams();
        params.put("_language", "cmn-Hans-CN");
        params.put("_model", "input");
        PricePopup info = new PricePopup();

        if (params != null){
            Object language = params.get("_language");
            params.remove("_language");
            Object model = params.get("_model");
            params.remove("_model");
            Object nluOnline = params.get("_nlu_online");
            params.remove("_nlu_online");
            if (language == null && model == null && nluOnline == null) {
                info.invalid = true;
            }
            else {
                if (language != null) {
                    info.language = String.valueOf(language);
                    info.invalid = false;
                }
                if (model != null) {
                    info.model = String.valueOf(model);
                    info.invalid = false;
                }
                if (nluOnline != null) {
                    info.nluOnline = Boolean.valueOf(nluOnline.toString());
                    info.invalid = false;
                }
            }
            Integer pid;
            if (info.invalid){
                //无效值
                pid = -2;
            }
            else {
                // The key joins the language, the model and a 1 or 0 flag, for example
                // cmn-Hans-CN_input_0 when the flag is false.
                String key = info.language + "_" + info.model + "_" + (info.nluOnline ? 1 : 0);
                pid = PricePopup.map.get(key);
                if (pid == null) {
                    //无对应的pid
                    pid = -1;
                }
            }
            // The -2 marker for no settings and the -1 marker for no mapping both leave pid out of
            // the map.
            if (pid > 0) {
                params.put("pid", pid);
            }
        }
        return params;
    }

}
