package cn.com.ralvilix.hq.detail.f10;

import cn.com.ralvilix.hq.detail.f10.model.DataItem;

/** Creates the data item model for an F10 block type. */
public final class RegistryCallback implements ResolverRegistry.Resolver<DataItem.BaseDataItem> {
    /**
     * Maps a block type to an empty data model. A null or unknown type yields null.
     */
    @Override
    public final DataItem.BaseDataItem resolve(String type) {
        if (type == null) {
            return null;
        }
        DataItem.BaseDataItem item = null;
        // Keys must stay in step with TempletCallback so each block gets both a model and a
        // template. "market" has a template there but no model here.
        switch (type) {
            case "title":
                item = new DataItem.TitleItem();
                break;
            case "lefttoright":
                item = new DataItem.KeyValueListItem();
                break;
            case "piechart":
                item = new DataItem.PieChartItem();
                break;
            case "barchart":
                item = new DataItem.TipsItem();
                break;
            case "uptodownwitharrow":
                item = new DataItem.TableSection();
                break;
            case "newslist":
                item = new DataItem.NewsListItem();
                break;
            case "noticelist":
                item = new DataItem.NoticeListItem();
                break;
            case "mzsm":
                item = new DataItem.TextItem();
                break;
            case "jump":
                item = new DataItem.ValueItem();
                break;
            case "trendchart":
                item = new DataItem.TrendChartItem();
                break;
            case "highlight":
                item = new DataItem.ThreeValueItem();
                break;
            default:
                break;
        }
        return item;
    }
}
