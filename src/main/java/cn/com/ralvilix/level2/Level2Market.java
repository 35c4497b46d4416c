/*
 * Markets whose level-2 access is tracked, each with the lowercase key used by NetworkManager and
 * Level2Factory. marketMap turns keys back into constants, and fromExchange and toExchange convert
 * to and from Exchange. The mapping is not symmetric: HONGKONG and GGT both give HK, but HK
 * converts back only to HONGKONG.
 */
package cn.com.ralvilix.level2;

import cn.com.ralvilix.model.hq.Exchange;

import java.util.HashMap;
import java.util.Map;

/**
 * 需要是否开通level2行情权限控制的市场
 */
public enum Level2Market {
    SH("sh"),
    SZ("sz"),
    HK("hk"),
    BJ("bj"),;

    /**
     * Filled once by the static block from each constant's key, so fromMarket is an exact,
     * case-sensitive lookup that returns null for keys such as "hk10" or "SH".
     */
    private static final Map<String, Level2Market> marketMap = new HashMap<>();

    static {
        for (Level2Market value : Level2Market.values()) {
            marketMap.put(value.market, value);
        }
    }

    public String market;

    public static Level2Market fromMarket(String mk) {
        return marketMap.get(mk);
    }

    public static Level2Market fromExchange(Exchange exchange) {
        switch (exchange) {
            case SHANGHAI: {
                return SH;
            }
            case SHENZHEN: {
                return SZ;
            }
            case HONGKONG:
            case GGT:{
                return HK;
            }
            case GZ: {
                return BJ;
            }
        }
        return null;
    }

    public static Level2Market fromExchangeCode(int exchangeCode) {
        return fromExchange(Exchange.findById(exchangeCode));
    }

    /**
     * Returns the market key for an exchange id, for example "sz" for SHENZHEN, or an empty string
     * when the exchange has no level-2 market.
     */
    public static String marketOfCode(int code) {
        Exchange ex = Exchange.findById(code);
        Level2Market m = Level2Market.fromExchange(ex);
        if (m != null)
            return m.market;
        return "";
    }

    public Exchange toExchange() {
        switch (this) {
            case SH: {
                return Exchange.SHANGHAI;
            }
            case SZ: {
                return Exchange.SHENZHEN;
            }
            case BJ: {
                return Exchange.GZ;
            }
            case HK:{
                return Exchange.HONGKONG;
            }
        }
        return null;
    }

    Level2Market(String market) {
        this.market = market;
    }
}
