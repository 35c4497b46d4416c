/*
 * Maps an F10 block type string from the server data to a new view template, the view-side
 * counterpart of RegistryCallback, which creates the matching data model. F10Fragment resolves
 * templates through TempletPools and skips any block for which this returns null.
 */
package cn.com.ralvilix.hq.detail.f10;

import cn.com.ralvilix.hq.detail.f10.templet.ColumnChartTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.F10Templet;
import cn.com.ralvilix.hq.detail.f10.templet.ContentTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.DisclaimerTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.F10ContentTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.F10PieChartTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.F10TitleTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.LineChartTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.ListContentTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.MarketTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.MoreTemplet;
import cn.com.ralvilix.hq.detail.f10.templet.NewsTemplet;

/** Creates the view template for an F10 block type. */
public final class TempletCallback implements ResolverRegistry.Resolver<F10Templet> {
    @Override
    public final F10Templet resolve(String type) {
        if (type == null) {
            return null;
        }
        // Each call returns a fresh instance, so templates are never shared between blocks.
        switch (type) {
            case "title":
                return new F10TitleTemplet();
            case "lefttoright":
                return new ContentTemplet();
            case "piechart":
                return new F10PieChartTemplet();
            case "barchart":
                return new ColumnChartTemplet();
            case "uptodownwitharrow":
                return new ListContentTemplet();
            case "newslist":
                return new NewsTemplet();
            case "noticelist":
                return new F10ContentTemplet();
            case "mzsm":
                return new DisclaimerTemplet();
            case "jump":
                return new MoreTemplet();
            case "trendchart":
                return new LineChartTemplet();
            // "market" and "highlight" share MarketTemplet; only "highlight" has a data model in
            // RegistryCallback.
            case "market":
            case "highlight":
                return new MarketTemplet();
            default:
                break;
        }
        // A type that is unknown or null gets no template, and its block is not shown.
        return null;
    }
}
