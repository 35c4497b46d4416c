package cn.com.ralvilix.model.trade.config;

import java.util.HashMap;

/**
 * 价格梯队标识.
 */
public enum PriceLevel {
	/** 最新价. */
	ZJCJ("最新价", ""),
	/** 委买1. */
	BUY1("买一价", "bj1"),
	/** 委买2. */
	BUY2("买二价", "bj2"),
	/** 委买3. */
	BUY3("买三价", "bj3"),
	/** 委买4. */
	BUY4("买四价", "bj4"),
	/** 委买5. */
	BUY5("买五价", "bj5"),
	/** 委卖1. */
	SELL1("卖一价", "sj1"),
	/** 委卖2. */
	SELL2("卖二价", "sj2"),
	/** 委卖3. */
	SELL3("卖三价", "sj3"),
	/** 委卖4. */
	SELL4("卖四价", "sj4"),
	/** 委卖5. */
	SELL5("卖五价", "sj5");

    /** 映射表. */
    private static final HashMap<String, PriceLevel> codeIndex = new HashMap<>();

    /**
     * 枚举初始化.
     */
    static {
        // Built once when the enum class initializes, keyed by mCode. Every mCode is distinct, so
        // no entry overwrites another.
        for (PriceLevel type : PriceLevel.values()) {
            // mCode is a public, non-final field. Reassigning it later leaves codeIndex keyed by
            // the old value.
            codeIndex.put(type.mCode, type);
        }
    }

    /** 名称. */
    public String mName;
    /** 代码. */
    public String mCode;

    /**
     * 构造函数.
     *
     * @param mName 文本
     * @param mCode 代码
     */
    PriceLevel(String mName, String mCode) {
        this.mName = mName;
        this.mCode = mCode;
    }

    /**
     * 类型名称.
     *
     * @return 类型名称
     */
    public final String getName() {
        return mName;
    }


}
