package cn.com.ralvilix.ocr.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognizer's answer for one picture, as Gson reads it: one entry per recognized text line.
 */
public final class OcrResultBean {
    private List<WordsResult> words_result = new ArrayList<>();

    public List<WordsResult> getWords_result() {
        return words_result;
    }

    public static final class WordsResult {
        public String words;
    }
}
