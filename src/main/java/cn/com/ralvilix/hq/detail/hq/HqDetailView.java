package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * 行情详情视图接口，定义行情展示必须实现的基础能力。
 * <p>
 * 负责管理行情快照数据、时分图数据、K线数据的展示，
 * 以及配置参数的获取。
 */
public interface HqDetailView {

    /** 当前视图是否已就绪（可以展示数据） */
    boolean isReady();

    /** 获取当前 K 线周期配置 */
    KlinePeriod getKlinePeriod();

    /** 获取当前图表周期类型（分时/K线/净值等） */
    ChartPeriod getChartPeriod();

    /** 获取当前指标类型 */
    IndicatorType getIndicator();

    /** 获取当前复权类型 */
    PriceAdjust getPriceAdjust();

    /** 获取需要展示的行情字段集合 */
    EnumSet<QuoteField> getFields();

    /** 展示实时行情快照数据 */
    void showSnapshot(EnumMap<QuoteField, Object> data);

    /** 展示分时图数据 */
    void showMinutes(MinutesData[] minutes);

    /**
     * 展示 K 线数据。
     *
     * @param adjust    复权类型
     * @param period    K 线周期
     * @param indicator 指标类型
     * @param data      K 线数据点列表
     * @param startDate 起始日期
     * @param total     K 线请求中的 barLimit 参数
     */
    void showKline(PriceAdjust adjust, KlinePeriod period, IndicatorType indicator,
                   ArrayList<QuotePoint> data, int startDate, int total);
}
