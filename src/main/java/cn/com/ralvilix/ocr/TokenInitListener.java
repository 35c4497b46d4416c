/*
 * Token callback that marks the given recognizer initialized on success and only prints the error
 * on failure; unlike the inline listener in recognize, it neither runs recognition nor notifies a
 * caller.
 */
package cn.com.ralvilix.ocr;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

final class TokenInitListener implements OnResultListener<AccessToken> {
    final OcrRecognizer owner;

    TokenInitListener(OcrRecognizer recognizer) {
        this.owner = recognizer;
    }

    public void onResult(AccessToken accessToken) {
        accessToken.getAccessToken();
        this.owner.initialized = true;
    }

    public void onError(OCRError error) {
        error.printStackTrace();
    }
}
