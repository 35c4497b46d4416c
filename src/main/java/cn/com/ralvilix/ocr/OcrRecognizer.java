/*
 * Runs general text recognition on a local image file through the OCR SDK, fetching an access
 * token first when needed. The singleton's initialized flag picks the path: when false, recognize
 * asks for a token using the license file, sets the flag on success and calls itself again through
 * instance. That second call takes the recognition branch, so the caller's callback gets either
 * the response JSON or the error from whichever step failed. Later calls skip the token step.
 */
package cn.com.ralvilix.ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public final class OcrRecognizer {

    /**
     * Set by getInstance; the token callback re-enters recognize through this field, so
     * getInstance must have run first.
     */
    static OcrRecognizer instance;
    String licenseFileName;
    /**
     * Set to true after a token is obtained, here or by TokenInitListener; nothing in the shown
     * code sets it back to false.
     */
    public boolean initialized;

    private OcrRecognizer() {
        licenseFileName = "aip_Android.license";
    }

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static OcrRecognizer getInstance() {
        if (instance == null) {
            instance = new OcrRecognizer();
        }
        return instance;
    }

    /**
     * onSuccess receives the SDK's raw JSON response string, not a parsed word list.
     */
    interface OcrCallback {
        void onSuccess(String jsonRes);

        void onError(OCRError error);
    }

    public final void recognize(final Context context, final String imagePath, final OcrCallback callback) {
        if (!initialized) {
            // On token failure the caller's callback gets the token error and recognition is never
            // attempted.
            OCR.getInstance(context.getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    accessToken.getAccessToken();
                    initialized = true;
                    instance.recognize(context, imagePath, callback);
                }

                @Override
                public void onError(OCRError error) {
                    error.printStackTrace();
                    callback.onError(error);
                }
            }, licenseFileName, context.getApplicationContext());
        } else {
            // Detects text direction, reads the file at imagePath and asks for mixed Chinese and
            // English recognition.
            GeneralBasicParams param = new GeneralBasicParams();
            param.setDetectDirection(true);
            param.setImageFile(new File(imagePath));
            param.setLanguageType("CHN_ENG");
            OCR.getInstance(context.getApplicationContext()).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    StringBuilder sb = new StringBuilder();
                    for (WordSimple wordSimple : result.getWordList()) {
                        WordSimple word = wordSimple;
                        sb.append(word.getWords());
                        sb.append("\n");
                    }
                    // The caller receives the full JSON response text from the SDK.
                    callback.onSuccess(result.getJsonRes());
                }

                @Override
                public void onError(OCRError error) {
                    callback.onError(error);
                }
            });
        }
    }
}
