/*
 * Lists four fund ranking categories, each with a display title, and maps each one to the ranking
 * periods it offers. getPeriods builds a new array on every call, for example CYJZSEASON and
 * CYJZYEAR for CYJZ, and returns null for a null type.
 */
package cn.com.ralvilix.supermarket.openfund;

import cn.com.ralvilix.supermarket.fund.RankPeriod;

public enum RankType {
    YJZZ("业绩表现TOP20"), BXWD("风险控制TOP20"), CYJZ("超额收益TOP20"), YHWX("示例五星TOP20");
    public String description;
    RankType(String description) {
        this.description = description;
    }
    public static RankPeriod[] getPeriods(RankType rankType) {
        if (rankType == null) {
            return null;
        }
        switch (rankType) {
            case YJZZ: {
                return new RankPeriod[]{RankPeriod.YJZZ1YEAR, RankPeriod.YJZZ2YEAR, RankPeriod.YJZZ3YEAR, RankPeriod.YJZZ5YEAR};
            }
            case CYJZ: {
                return new RankPeriod[]{RankPeriod.CYJZSEASON, RankPeriod.CYJZYEAR};
            }
            case YHWX: {
                return new RankPeriod[]{RankPeriod.YHWX3YEAR, RankPeriod.YHWX5YEAR};
            }
            case BXWD: {
                return new RankPeriod[]{RankPeriod.BXWD1YEAR, RankPeriod.BXWD2YEAR, RankPeriod.BXWD3YEAR, RankPeriod.BXWD5YEAR};
            }
        }
        return null;
    }
}
