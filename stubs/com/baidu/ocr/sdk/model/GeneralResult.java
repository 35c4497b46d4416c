// Stand-in for the Baidu OCR SDK's recognition result (com.baidu.ocr.sdk.model.GeneralResult): the
// lines found and the service's JSON answer.
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList;
    private final String jsonRes;

    public GeneralResult(List<WordSimple> wordList, String jsonRes) {
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
