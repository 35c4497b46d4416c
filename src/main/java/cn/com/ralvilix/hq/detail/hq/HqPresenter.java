/*
 * Drives a DetailLoader for one instrument on behalf of an HqDetailView. The constructor creates
 * the loader, hands it the view's field set and registers itself as the callback. load() reads the
 * view's chart period and sets the loader up for a snapshot, intraday, five-day intraday, net
 * value/yield or K-line request, then calls refresh(). When the loader reports new data,
 * onDataChanged() pushes the snapshot and the series for the current period back to the view.
 * Range values given to setQueryParams are used by the next K-line load and then zeroed.
 */
package cn.com.ralvilix.hq.detail.hq;

import java.util.EnumMap;

import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.DetailLoader;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.MinuteTimeline;
import cn.com.ralvilix.model.hq.detail.QueryParams;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.util.Logger;

/**
 * 行情 MVP 的 Presenter 基类，拥有一个 {@link DetailLoader} 并将其数据回调
 * 到 {@link HqDetailView}。封装了"根据当前 ChartPeriod 走快照 / 分时 / K 线"
 * 的业务分支。
 *
 * <p>本类是 Level1 行情的默认实现。</p>
 */
public class HqPresenter implements DetailLoader.DetailCallback {
    protected final HqDetailView view;
    protected final DetailLoader model;

    /** K 线查询参数区间各字段，{@link #load()} 时灌入 {@link QueryParams}。 */
    private int startDate;
    int endDate;
    int bars;
    /**
     * count and direct are not set by setQueryParams and are not zeroed after a K-line load, so
     * they keep their values from one request to the next.
     */
    int count;
    int direct;
    private int extra;
    private int endOffset;

    public HqPresenter(HqDetailView view, String fullCode, int market) {
        this.view=view;
        this.model=DetailLoader.create(fullCode,market);
        this.model.fields=this.view.getFields();
        this.model.callback=this;
    }

    /** 行情级别，默认 Level1。 */
    public Level2Type getLevelType() {
        return Level2Type.LEVEL1;
    }

    public void onStop() {
        this.model.cancel();
    }

    /** 设置下一次 K 线请求的区间参数，仅生效一次。 */
    public final void setQueryParams(int startDate, int endOffset, int endDate, int bars, int extra) {
        // These values go into the next K-line request: endOffset becomes barLimit, bars becomes
        // reserved and extra becomes barOffset. They are cleared only when load() takes the K-line
        // branch.
        this.startDate=startDate;
        this.endOffset=endOffset;
        this.endDate=endDate;
        this.bars=bars;
        this.extra =extra;
    }

    /**
     * 按当前 ChartPeriod 选择数据通道：
     * <ul>
     *   <li>{@code null}：仅刷新快照；</li>
     *   <li>{@code Minutes}：分时模式；</li>
     *   <li>{@code Minutes5}：5 日分时；</li>
     *   <li>{@code NetAssetValue, Yield}：直接刷新；</li>
     *   <li>其他：K 线模式。</li>
     * </ul>
     */
    public void load() {
        // A load made before the view is ready is dropped, not deferred.
        if (!view.isReady()) {
            return;
        }
        ChartPeriod period=view.getChartPeriod();
        // With no chart period, only a weighted snapshot refresh is made, and onDataChanged then
        // stops after showSnapshot.
        if (period==null) {
            this.model.weighted=true;
            this.model.refresh();
            return;
        }

        switch (period) {
            case Minutes:
                this.model.useMinuteMode();
                this.model.refresh();
                break;
            case Minutes5:
                this.model.weighted=true;
                ((DetailLoader)this.model).requestType=((DetailLoader) this.model).currentType =DetailLoader.DetailType.FS_FREQ2_5DAYS;
                this.model.refresh();
                break;
            // Net value and yield keep whatever request type the loader already has and only
            // trigger refresh().
            case NetAssetValue:
            case Yield:
                this.model.refresh();
                break;
            default: {
                KlinePeriod klinePeriod=view.getKlinePeriod();
                // Without a K-line period nothing is requested, and the range values stay set for
                // a later call.
                if (klinePeriod!=null) {
                    QueryParams klineParams =new QueryParams();
                    klineParams.indicator = view.getIndicator();
                    klineParams.adjust = view.getPriceAdjust();
                    klineParams.period = klinePeriod;
                    klineParams.count = count;
                    klineParams.startDate = startDate;
                    // endOffset is sent as barLimit, which onDataChanged later passes to showKline
                    // as total.
                    klineParams.barLimit = endOffset;
                    klineParams.endDate = endDate;
                    klineParams.reserved = bars;
                    klineParams.direct = direct;
                    klineParams.barOffset = extra;
                    //仅单次有效。
                    startDate=endOffset=endDate=bars=extra=0;

                    // The range fields were zeroed just above, so a later load without a new
                    // setQueryParams sends 0 for them.
                    this.model.weighted=true;
                    this.model.requestType=this.model.currentType = DetailLoader.DetailType.KLINE;
                    this.model.klineRequest = klineParams;
                    this.model.refresh();
                }
                break;
            }
        }
    }

    public EnumMap<QuoteField,Object> getQuoteData() {
        return this.model.data.fieldValues;
    }

    /**
     * 行情刷新回调：把快照传给 View，再把当前周期对应的历史数据也一起传给 View。
     */
    @Override
    public void onDataChanged() {
        Logger.i("Level2","StockHqPresenter onUpdateData");
        this.view.showSnapshot(this.model.data.fieldValues);

        // The period is read again at callback time, so if the view switched periods after load(),
        // the series shown follows the new period.
        ChartPeriod period=view.getChartPeriod();
        if(period==null) {
            return;
        }
        // Periods not listed here, such as NetAssetValue and Yield, get only the snapshot.
        switch (period) {
            case Minutes: {
                //只取第一条。
                MinuteTimeline[] trends=model.getSnapshots();
                MinutesData[] minutesData;
                // Only the copy() of the first timeline is passed on. An empty result becomes an
                // empty array, so showMinutes is still called.
                if (trends.length==0) {
                    minutesData=new MinutesData[0];
                } else {
                    minutesData=new MinutesData[] {trends[0].copy()};
                }
                this.view.showMinutes(minutesData);
                break;
            }
            case Minutes5: {
                MinuteTimeline[] trends=model.getSnapshots();
                this.view.showMinutes(trends);
                break;
            }
            case KLineDay:
            case KLineWeek:
            case KLineMonth:
            case KLineMinutes: {
                KlinePeriod klinePeriod=view.getKlinePeriod();
                if (klinePeriod!=null) {
                    QueryParams params= model.klineRequest;
                    // startDate and total come from the request stored in the loader, and fall
                    // back to 0 when no K-line request has been stored.
                    this.view.showKline(view.getPriceAdjust(), klinePeriod, view.getIndicator(), model.getKlines(), params==null?0: params.startDate,params==null?0:params.barLimit);
                }
                break;
            }
        }
    }
}
