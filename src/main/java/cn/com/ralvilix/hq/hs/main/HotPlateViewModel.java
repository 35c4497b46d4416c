/*
 * Holds LiveData for a list of plate quotes, a field map and a total count, filled by two kinds of
 * request. The first constructor sets up a SectionRequest with a fixed count and stats flag, and
 * onResult posts its list and map. The second constructor turns on section mode, where startQuery
 * sends a count request through a TotalCountLoader, and onCount posts the total. loadRange and
 * stopQuery act only on the SectionRequest. refresh cancels the SectionRequest and then calls
 * startQuery, so in section mode it sends the count request again rather than restarting the list.
 */
package cn.com.ralvilix.hq.hs.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.main.model.QuoteItem2;
import cn.com.ralvilix.hq.hs.main.model.SectionRequest;
import cn.com.ralvilix.hq.hs.rank2.TotalCountLoader;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public final class HotPlateViewModel extends ViewModel implements TotalCountLoader.TotalCountListener, SectionRequest.SectionCallback {
    public MutableLiveData<ArrayList<QuoteItem2>> plateList = new MutableLiveData<>();
    public MutableLiveData<EnumMap<QuoteField, Object>> plateMap = new MutableLiveData<>();
    public MutableLiveData<Integer> total = new MutableLiveData<>();

    SectionRequest query = new SectionRequest(this);
    private TotalCountLoader sectionQuery;
    /**
     * True only after the section-only constructor, and it decides which request startQuery sends.
     */
    private boolean sectionMode;

    public HotPlateViewModel(int count, boolean withTitle, final MarketBoard section) {
        query.count = count;
        query.withStats = withTitle;
        query.setSection(section);
        sectionMode = false;
    }

    public HotPlateViewModel(final MarketBoard section) {
        query.withStats = true;
        query.setSection(section);
        sectionMode = true;
        sectionQuery = new TotalCountLoader(section, Exchange.SECTION, this);
    }

    public final void startQuery() {
        if (sectionMode) {
            final TotalCountLoader sectionQuery = this.sectionQuery;
            // The count request goes out only when the loader's dataModel and sortModel are both
            // set; otherwise startQuery does nothing in section mode. The query carries
            // dataModel.mCode as class and sortModel.id as market.
            if (sectionQuery.dataModel != null && sectionQuery.sortModel != null)
                HqRequestSender.send(
                        "count",
                        "tc_mfuncno=1100&tc_sfuncno=5" + "&class=" + sectionQuery.dataModel.mCode + "&market=" + String.valueOf(sectionQuery.sortModel.id),
                        sectionQuery
                );
        }
        else
            query.start(true);
    }

    public final void loadRange(int offset, int size) {
        // Overwrites the count and offset given at construction, so later list-mode starts reuse
        // this range.
        this.query.count = size;
        this.query.offset = offset;
        query.start(true);
    }

    public final void stopQuery() {
        query.cancel();
    }

    public final void refresh() {
        query.cancel();
        startQuery();
    }

    @Override
    public final void onResult(EnumMap<QuoteField, Object> chart, ArrayList<QuoteItem2> detail) {
        // LiveData.setValue must be called on the main thread, so this callback has to arrive
        // there; the list is set before the map.
        plateList.setValue(detail);
        plateMap.setValue(chart);
    }

    @Override
    public final void onCount(int count) {
        total.setValue(count);
    }

    @Override
    public final void onError(String error) {

    }

    @Override
    public final void onData(ErrorKind errorKind) {

    }
}
