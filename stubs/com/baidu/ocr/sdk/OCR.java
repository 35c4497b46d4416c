// Stand-in for the Baidu OCR SDK's entry (com.baidu.ocr.sdk.OCR). The recognition service is not
// reachable here: a token is granted locally, and every readable image answers with no words found.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;
import java.util.Collections;

public class OCR {
    /** Code of a request whose image cannot be read. */
    public static final int ERROR_IMAGE_UNREADABLE = 216201;

    private static OCR instance;
    private AccessToken token;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        token = new AccessToken("local-" + licenseFile);
        listener.onResult(token);
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        File image = params.getImageFile();
        if (image == null || !image.canRead()) {
            listener.onError(new OCRError(ERROR_IMAGE_UNREADABLE, "image cannot be read: " + image));
            return;
        }
        listener.onResult(new GeneralResult(Collections.emptyList(),
                "{\"log_id\":0,\"words_result_num\":0,\"words_result\":[]}"));
    }
}
