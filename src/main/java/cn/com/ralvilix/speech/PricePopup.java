package cn.com.ralvilix.speech;

import java.util.HashMap;
import java.util.Map;

/**
 * The language, model and online-semantics choice of a speech request, and the recognizer pid
 * (product id) that each "language_model_nlu" combination selects.
 */
public final class PricePopup {
    public static final Map<String, Integer> map = new HashMap<>();

    static {
        map.put("cmn-Hans-CN_search_0", 1536);
        map.put("cmn-Hans-CN_input_0", 1537);
        map.put("cmn-Hans-CN_search_1", 15361);
    }

    public String language;
    public String model;
    public boolean nluOnline;
    public boolean invalid;
}
