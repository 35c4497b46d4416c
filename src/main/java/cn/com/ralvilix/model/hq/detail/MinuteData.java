/*
 * Holds one instrument's minute chart points in parallel arrays and answers the chart's
 * MinutesData queries from them. Trading sessions are chosen by board id and exchange id: the
 * BOND_ZY_BUYBACK board gets BOND_SESSIONS, and other boards get their exchange's sessions.
 * getSessions adds an override that uses STANDARD_SESSIONS for boards accepted by isKcbBoard. copy
 * hands out a view that reads this object's fields at each call rather than a snapshot, so later
 * writes show through it.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.TradingSession;

import java.util.Arrays;

/**
 * Minute-chart data. The arrays come from ensureCapacity, and size or pointCount count the valid
 * entries. Several getters read fields with other names: getCount returns tradeDate, getMaxPrice
 * returns openRatio (the high), getMinPrice returns closeRatio (the low), getPreClose returns
 * avgPrice (the previous close) and getTimestampAt returns amounts.
 */
public final class MinuteData implements MinutesData {
    private static final TradingSession[] STANDARD_SESSIONS = new TradingSession[]{
            new TradingSession(121, 930, 1130), new TradingSession(120, 1300, 1500), new TradingSession(26, 1505, 1530, 2)
    };
    private static final TradingSession[] BOND_SESSIONS = new TradingSession[]{
            new TradingSession(121, 930, 1130), new TradingSession(150, 1300, 1530)
    };
    public long[] amounts;
    public int[] volumes;
    public float[] prices;
    public float[] avgPrices;
    public int pointCount;
    public float openRatio = 0.0F;
    public float closeRatio = 0.0F;
    public int tradeDate;
    public int precision;
    public float avgPrice;
    public int size;
    /**
     * Board id, checked against BOND_ZY_BUYBACK and isKcbBoard to pick the sessions.
     */
    public int categoryId;
    public int exchangeType;
    final int dataVersion = 1;
    public int extraFlag;
    private long[] tmpAmounts;
    public MinuteData() {
    }

    public MinuteData(byte unused) {
    }

    /**
     * Resets only the counts; the arrays keep their length and old values until later writes
     * overwrite them.
     */
    public final void clear() {
        this.pointCount = this.size = 0;
    }


    /**
     * Sums the minutes from getItems, so it skips the isKcbBoard override in getSessions, which
     * the read-only view's getScale does use; an unknown exchange yields 0.
     */
    @Override
    public final int getScale() {
        TradingSession[] sessions = this.getItems();
        int total = 0;
        for (TradingSession session : sessions) {
            total += session.minutes;
        }
        return total;
    }

    public final int getTotalMinutes() {
        TradingSession[] sessions = this.getSessions();
        int total = 0;
        for (TradingSession session : sessions) {
            total += session.minutes;
        }
        return total;
    }

    /**
     * Boards accepted by isKcbBoard always use the three standard sessions, whatever their
     * exchange returns.
     */
    public final TradingSession[] getSessions() {
        return MarketBoard.isKcbBoard(this.categoryId) ? STANDARD_SESSIONS : this.getItems();
    }

    @Override
    public final TradingSession[] getItems() {
        if (this.categoryId == MarketBoard.BOND_ZY_BUYBACK.id) {
            return BOND_SESSIONS;
        } else {
            Exchange exchange = Exchange.findById(this.exchangeType);
            // An unknown exchange id yields an empty array, so minute totals come out as 0.
            return exchange == null ? new TradingSession[0] : exchange.getSessions(true);
        }
    }

    @Override
    public final int getStartIndex() {
        // Returns the fixed dataVersion, which is always 1.
        return this.dataVersion;
    }

    @Override
    public final int getEndIndex() {
        return this.extraFlag;
    }

    @Override
    public final int getCount() {
        return this.tradeDate;
    }

    @Override
    public final float getMaxPrice() {
        return this.openRatio;
    }

    @Override
    public final float getMinPrice() {
        return this.closeRatio;
    }

    @Override
    public final float getPreClose() {
        return this.avgPrice;
    }

    @Override
    public final int getPrecision() {
        return this.precision;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final int getVolumeAt(int index) {
        // The index is checked only against the array length, not against size, so a slot past the
        // valid count returns whatever is stored there, old or zero.
        return this.volumes[index];
    }

    @Override
    public final float getPriceAt(int index) {
        return this.prices[index];
    }

    @Override
    public final float getAverageAt(int index) {
        return this.avgPrices[index];
    }

    @Override
    public final long getTimestampAt(int index) {
        return this.amounts[index];
    }

    /**
     * Raises the request to the smallest of 60, 120, 180, 240 and 300 that is greater than it: 45
     * becomes 60, 60 becomes 120 and 150 becomes 180, while 300 and above stay as asked. Arrays
     * only grow, Arrays.copyOf keeps their existing entries, and a smaller request keeps the
     * larger arrays.
     */
    public final void ensureCapacity(int size) {
        if (size < 60) {
            size = 60;
        } else if (size < 120) {
            size = 120;
        } else if (size < 180) {
            size = 180;
        } else if (size < 240) {
            size = 240;
        } else if (size < 300) {
            size = 300;
        }

        // All five arrays are allocated and grown together, so the length of volumes stands for
        // all of them.
        if (this.volumes == null) {
            this.volumes = new int[size];
            this.prices = new float[size];
            this.avgPrices = new float[size];
            this.amounts = new long[size];
            this.tmpAmounts = new long[size];
        } else if (this.volumes.length < size) {
            this.volumes = Arrays.copyOf(this.volumes, size);
            this.prices = Arrays.copyOf(this.prices, size);
            this.avgPrices = Arrays.copyOf(this.avgPrices, size);
            this.amounts = Arrays.copyOf(this.amounts, size);
            this.tmpAmounts = Arrays.copyOf(this.tmpAmounts, size);
        }
    }

    @Override
    public final MinutesData copy() {
        return new MinuteData.ReadOnlyMinuteData(this);
    }

    /**
     * Reads every value from its owner at call time, so arrays replaced by ensureCapacity are seen
     * on the next call.
     */
    public final class ReadOnlyMinuteData implements MinutesData {
        MinuteData owner;

        ReadOnlyMinuteData(MinuteData owner) {
            this.owner = owner;
        }

        @Override
        public final MinutesData copy() {
            return this;
        }

        @Override
        public final int getStartIndex() {
            return this.owner.dataVersion;
        }

        @Override
        public final int getCount() {
            return this.owner.tradeDate;
        }

        @Override
        public final int getEndIndex() {
            return this.owner.extraFlag;
        }

        @Override
        public final int getScale() {
            return this.owner.getTotalMinutes();
        }

        @Override
        public final TradingSession[] getItems() {
            return this.owner.getSessions();
        }

        @Override
        public final int getPrecision() {
            return this.owner.precision;
        }

        /**
         * Counts by pointCount, whereas the owner's getSize returns size, so the two can differ.
         */
        @Override
        public final int getSize() {
            return this.owner.pointCount;
        }

        @Override
        public final float getPreClose() {
            return this.owner.avgPrice;
        }

        @Override
        public final float getMinPrice() {
            return this.owner.closeRatio;
        }

        @Override
        public final float getMaxPrice() {
            return this.owner.openRatio;
        }

        @Override
        public final float getAverageAt(int index) {
            return this.owner.avgPrices[index];
        }

        @Override
        public final long getTimestampAt(int index) {
            return this.owner.amounts[index];
        }

        @Override
        public final int getVolumeAt(int index) {
            return this.owner.volumes[index];
        }

        @Override
        public final float getPriceAt(int index) {
            return this.owner.prices[index];
        }
    }
}
