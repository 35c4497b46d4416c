/*
 * Sends analytics events for the image-import page. reportElementClick builds a map with fixed
 * page and position labels and an element name chosen by an ElementSource value. reportOcrResult
 * builds JSON holding the image count, image source, outcome, an optional failure reason and the
 * stock count. Both methods pass their payload to UacReportKt.
 */
package cn.com.ralvilix.ocr;

import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OcrStatistics {

    public static void reportElementClick(int element) {
        Map<String, Object> params = new HashMap<>();

        params.put("pageName", "上传图片导入自选");
        params.put("elementPosition","页脚");
        // Values other than ALBUM or CAMERA leave elementName out of the map.
        switch (element){
            case ElementSource.ALBUM:
                params.put("elementName","从相册选择");
                break;

            case ElementSource.CAMERA:
                params.put("elementName","拍照");
                break;

        }


        UacReportKt.reportEvent("common_Element_Click", params);

    }

    public static void reportOcrResult(int countofImages, int image, boolean isSuccess,String reason,int countofStock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countofImages", countofImages);
            // Values other than the two ImageSource constants leave sourceofImages out.
            switch (image){
                case ImageSource.ALBUM:
                    jsonObject.put("sourceofImages", "从相册选择");
                    break;
                case ImageSource.CAMERA:
                    jsonObject.put("sourceofImages", "拍照");
                    break;
            }
            jsonObject.put("ocr_Result", isSuccess ? "成功" : "失败");
            // A null reason leaves reasonofFailure out of the event.
            if(reason != null){
                jsonObject.put("reasonofFailure", reason);
            }
            jsonObject.put("countofStock", countofStock);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        UacReportKt.reportEventJson("zx_ImageOCR", jsonObject);
    }

    public static final class ImageSource {
        public static final int ALBUM = 1;
        public static final int CAMERA = 2;
        private static final int[] VALUES = new int[]{ALBUM, CAMERA};
        public static int[] getValues() {
            // Returns a copy, so callers cannot change VALUES.
            return VALUES.clone();
        }

        protected ImageSource(){}
    }


    public static final class ElementSource {
        public static final int ALBUM = 1;
        public static final int CAMERA = 2;
        private static final int[] VALUES = new int[]{ALBUM, CAMERA};
        public static int[] getValues() {
            return VALUES.clone();
        }
        protected ElementSource(){}
    }
}
