package cn.com.ralvilix.ocr;

import static org.junit.Assert.assertEquals;

import cn.com.ralvilix.ocr.code.StockCodeQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The codes the OCR screens read out of a recognised line of text. */
public class StockCodeQueryTest {

    @Test
    public void readsShareHkAndIndexCodesOnceEach() {
        List<String> codes = new ArrayList<>();
        StockCodeQuery.extractCodes("贵州茅台 600519 腾讯 0700.HK 恒生指数 HS 1234567 8888 600519", codes);
        StockCodeQuery.extractCodes("00700 0700 hk", codes);
        assertEquals(Arrays.asList("600519", "00700", "HSI"), codes);
    }
}
