// Stand-in for the Baidu OCR SDK's request of general text recognition (model.GeneralBasicParams).
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Only the image file can be read back here.
 */
public class GeneralBasicParams {
    private boolean detectDirection;
    private File imageFile;
    private String languageType;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }
}
