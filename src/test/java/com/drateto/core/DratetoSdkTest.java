/*
 * Checks the quote SDK's parsing and adjustment steps by feeding literal reply strings straight to
 * the parser classes and asserting on the items they build, without any network. Two tests touch
 * shared singletons. One saves codes through HkCodesRepository, then reads them back through a new
 * CompanyTable and XmlModel. The other points the static Network.authServers at an in-process
 * HttpServer on a free loopback port, then sends an EchoRequest whose callbacks are turned into a
 * synchronous result by a latch. setUp runs before every test, so each test starts with the
 * Network context set and the sh market entry loaded.
 */
package com.drateto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateto.core.model.HkCodesRepository;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.parser.ChartDataParser;
import com.drateto.core.parser.Delimiters;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.parser.OHLCAdjuster;
import com.drateto.core.parser.OHLCParser2;
import com.drateto.core.parser.OHLCSubParser;
import com.drateto.core.parser.SearchResultParser;
import com.drateto.core.request.EchoRequest;
import com.drateto.core.response.EchoResponse;
import com.drateto.core.response.F10V2Response;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.core.sqlite.CompanyTable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The quote SDK's jobs: quote, K-line (with adjustment) and F10 replies, the code search table,
 * and a request to a loopback echo server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DratetoSdkTest {

    @Before
    public void setUp() throws Exception {
        // The Network singleton is given the Robolectric application as its context before any
        // test reaches it.
        Network.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Shanghai prices come with two decimals and are shown with two.
        assertTrue(MarketInfo.init("{\"sh\":{\"driftLen\":2,\"suffixRetainLen\":2,\"unit\":100}}"));
    }

    @Test
    public void quoteReplyGivesPriceAndChange() {
        // Fields by position: status, id, name, time, pinyin, market, subtype, last, ... preclose;
        // prices in base 93: ",<" = 1050, "+g" = 1000.
        String record = String.join(Delimiters.FIELD_SEPARATOR,
                "", "600000.sh", "浦发银行", "", "pfyh", "sh", "1001", ",<", "", "", "", "+g");
        // The two nulls and the version tag "v3" are passed as they stand. The record is one line
        // of fields joined with the SDK's own separator, so positions must match the parser's
        // order.
        QuoteResponse response = CateRankingParser.parseQuoteResponse(null, null, record, "v3");
        QuoteItem item = response.quoteItems.get(0);
        assertEquals("600000.sh", item.id);
        // Last is 1050 and preclose is 1000 in raw units, so the change is (10.50 - 10.00) / 10.00
        // = 5.00 percent. The flag is "+" because last is above preclose.
        assertEquals("10.50", item.lastPrice);
        assertEquals("+", item.upDownFlag);
        assertEquals("5.00", item.changeRate);
    }

    @Test
    public void klineIsAdjustedOnlyBeforeTheExDate() {
        OHLCResponse kline = OHLCParser2.parseKline("{\"code\":\"600000.sh\",\"kline\":["
                + "[\"20240102\",\"1000\",\"1100\",\"950\",\"1050\",\"500\"],"
                + "[\"20240105\",\"1000\",\"1000\",\"1000\",\"1000\",\"300\"]]}", "sh", "1001");
        // The K-line has one bar dated before the ex-date and one after it, so the two bars take
        // different paths through the adjuster.
        assertEquals(2, kline.historyItems.size());
        // Ex-date 2024-01-04: 0.5 cash dividend and one bonus share for ten.
        List<com.drateto.core.response.OHLCSubR> fq = OHLCSubParser.parseSubResponse(
                "{\"s\":\"600000.sh\",\"fq\":[{\"a\":\"2024-01-04\",\"b\":\"-0.5\",\"e\":\"0.1\"}]}").fq;
        // Only market and subtype are set on the quote. Here, sh matches the entry that setUp gave
        // to MarketInfo.
        QuoteItem quote = new QuoteItem();
        quote.market = "sh";
        quote.subtype = "1001";

        OHLCItem before = OHLCAdjuster.applyBackwardAdjust(kline.historyItems.get(0), fq, quote);
        // (10.50 + 0.5) / 1.1 = 10.00
        assertEquals("1000", before.closePrice);
        // A bar dated after the ex-date comes back with its open and close unchanged at 1000.
        OHLCItem after = OHLCAdjuster.applyBackwardAdjust(kline.historyItems.get(1), fq, quote);
        assertEquals("1000", after.closePrice);
        assertEquals("1000", after.openPrice);
    }

    @Test
    public void klineOnTheExDateIsNotAdjustedAgain() {
        OHLCResponse kline = OHLCParser2.parseKline("{\"code\":\"600000.sh\",\"kline\":["
                + "[\"20240104\",\"1000\",\"1000\",\"1000\",\"1000\",\"300\"]]}", "sh", "1001");
        List<com.drateto.core.response.OHLCSubR> fq = OHLCSubParser.parseSubResponse(
                "{\"s\":\"600000.sh\",\"fq\":[{\"a\":\"2024-01-04\",\"b\":\"-0.5\",\"e\":\"0.1\"}]}").fq;
        QuoteItem quote = new QuoteItem();
        quote.market = "sh";
        quote.subtype = "1001";

        // The ex-date's own bar already trades ex-rights.
        assertEquals("1000", OHLCAdjuster.applyBackwardAdjust(kline.historyItems.get(0), fq, quote).closePrice);
    }

    @Test
    public void chartPointsOlderThanTheCacheReplaceIt() {
        CopyOnWriteArrayList<OHLCItem> cached = points("202401040935", "202401040936");
        // The cache holds 09:35 and 09:36, while the newly fetched points are 09:30 and 09:31. The
        // merged list has two items, not four, because the older points replace the cache rather
        // than being added to it.
        CopyOnWriteArrayList<OHLCItem> merged = ChartDataParser.mergeHistory(cached, points("202401040930", "202401040931"));
        assertEquals(2, merged.size());
        assertEquals("202401040930", merged.get(0).datetime);
        assertEquals("202401040931", merged.get(1).datetime);
    }

    /**
     * Builds bare chart points that carry only a datetime, which is all the merge compares.
     */
    private static CopyOnWriteArrayList<OHLCItem> points(String... times) {
        CopyOnWriteArrayList<OHLCItem> items = new CopyOnWriteArrayList<>();
        for (String time : times) {
            OHLCItem item = new OHLCItem();
            item.datetime = time;
            items.add(item);
        }
        return items;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void f10ReplyBecomesMapsWithoutEmptyValues() throws Exception {
        // The reply mixes a plain value, an empty string, an empty object and an array of objects,
        // so each conversion rule is exercised at once.
        F10V2Response response = F10V2Parser.parseF10V2("{\"name\":\"浦发银行\",\"memo\":\"\",\"extra\":{},"
                + "\"dividend\":[{\"year\":\"2023\",\"cash\":\"0.41\"},{\"year\":\"2022\",\"cash\":\"0.32\"}]}");
        assertEquals("浦发银行", response.info.get("name"));
        assertFalse(response.info.containsKey("memo"));
        assertFalse(response.info.containsKey("extra"));
        // Arrays become lists of HashMaps that keep their order, so index 1 is the 2022 entry.
        List<HashMap<String, Object>> dividend = (List<HashMap<String, Object>>) response.info.get("dividend");
        assertEquals(2, dividend.size());
        assertEquals("0.32", String.valueOf(dividend.get(1).get("cash")));
        // An empty JSON object gives a null info rather than an empty map, so callers must check
        // for null.
        assertNull(F10V2Parser.parseF10V2("{}").info);
    }

    @Test
    public void savedCodesAreFoundByCodeAndPinyin() {
        ArrayList<SearchResultItem> items = new ArrayList<>();
        items.add(item("600000.sh", "浦发银行", "PFYH"));
        items.add(item("600036.sh", "招商银行", "ZSYH"));
        ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
        headers.put("t", "sh_20");
        // The header value and the key are both "sh_20". The later load of the download time for
        // "sh" shows that the version 20 is stored under the market sh.
        HkCodesRepository.getInstance().saveCodes(headers, items, SearchResultItem.class, "sh_20");

        CompanyTable table = new CompanyTable();
        // The keyword "6000" matches both codes by their common prefix.
        assertEquals(2, table.searchByKeyword("6000", 10, null).size());
        // The lowercase "zs" finds the uppercase pinyin ZSYH, so the search ignores case. It does
        // not match the other pinyin, PFYH.
        ArrayList<SearchResultItem> byPinyin = table.searchByKeyword("zs", 10, null);
        assertEquals(1, byPinyin.size());
        assertEquals("600036.sh", byPinyin.get(0).stockID);
        // The code list's version is kept with the codes.
        assertEquals("20", XmlModel.getInstance().loadDownloadTime("sh"));
    }

    @Test
    public void searchReplyKeepsTheCodesAroundAnEmptyRecord() {
        String reply = String.join(Delimiters.RECORD_SEPARATOR,
                String.join(Delimiters.FIELD_SEPARATOR, "600000.sh", "浦发银行", "PFYH", "1001"),
                "",
                String.join(Delimiters.FIELD_SEPARATOR, "600036.sh", "招商银行", "ZSYH", "1001"));
        // The empty middle record is skipped rather than ending the parse, so the second code
        // lands at index 1.
        ArrayList<SearchResultItem> results = SearchResultParser.parseSearchResults(reply, null).results;
        assertEquals(2, results.size());
        assertEquals("600036.sh", results.get(1).stockID);
    }

    /**
     * Fills every field the code table saves, with the same market, subtype and stock type for
     * each item.
     */
    private static SearchResultItem item(String id, String name, String pinyin) {
        SearchResultItem item = new SearchResultItem();
        item.stockID = id;
        item.name = name;
        item.pinyin = pinyin;
        item.market = "sh";
        item.subtype = "1001";
        item.stockType = "sh";
        return item;
    }

    @Test
    public void echoRequestReachesTheConfiguredServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/service/echo", exchange -> {
            byte[] body = "{\"timestamp\":\"20240102 093000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            // authServers is static state on Network, so this setting stays in place for anything
            // that runs later in the same process.
            Network.authServers = address;
            // Asking for the auth server's IP fills the server map; its "echo" entry is expected
            // to be the configured address itself.
            Network.getInstance().getAuthServerIP();
            String echo = Network.getInstance().server.get("echo")[0];
            assertEquals(address, echo);

            Object[] result = send(echo);
            assertEquals("20240102 093000", ((EchoResponse) result[0]).info.timestamp);
            // The response records which server answered it, here the loopback address.
            assertEquals(address, ((EchoResponse) result[0]).ip);

            // A server without the echo path answers 404, which reaches the caller as the code.
            Object[] missing = send(address + "/none");
            // The failure arrives through exception(), so only slot 1 is filled and it holds the
            // HTTP status code.
            assertEquals(404, missing[1]);
        } finally {
            // The server is stopped in the finally block, so its port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }

    /**
     * Turns the asynchronous request into a blocking call. Slot 0 receives the Response from
     * callback() and slot 1 receives the error code from exception().
     */
    private static Object[] send(String echoServer) throws InterruptedException {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        new EchoRequest().send(echoServer, new IResponseCallback() {
            @Override
            public void callback(Response response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void exception(int code, String message) {
                result[1] = code;
                done.countDown();
            }
        });
        // If neither callback fires within 10 seconds, the latch is not released and this
        // assertion fails the test instead of letting it hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }
}
