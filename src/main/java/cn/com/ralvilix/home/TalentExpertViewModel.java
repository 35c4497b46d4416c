/*
 * Loads a list of ZuheRequest items for the home screen and publishes it through the base view
 * model. loadExperts first asks PortfolioCache for a SignedInfo, and onLoaded then chooses which
 * request to send. The shared ZuheRequest acts as the response callback and reports back through
 * onZuheList, onError or onErrorMessage.
 */
package cn.com.ralvilix.home;

import android.text.TextUtils;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.home.data.HomeHttp;
import cn.com.ralvilix.home.data.ZuheRequest;
import cn.com.ralvilix.talent.consult.EnoRequestHelper;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;

import java.util.List;

public final class TalentExpertViewModel extends BaseViewModel<List<ZuheRequest.ZuheItem>>
        implements ZuheRequest.ZuheListener, PortfolioCache.PortfolioCacheCallback {
    private ZuheRequest model = new ZuheRequest((ZuheRequest.ZuheListener) this);
    private PortfolioCache talentService = new PortfolioCache();

    public final void loadExperts() {
        this.talentService.load(this);
    }

    @Override
    public final void onError(ErrorKind error) {
        this.errorLiveData.setValue(error);
    }

    @Override
    public final void onErrorMessage(String message) {
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onZuheList(List<ZuheRequest.ZuheItem> zuhes) {
        this.postData(zuhes);
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        // With a non-empty custId, the request goes through EnoRequestHelper with that id appended
        // to the parameters. A null info or an empty id falls back to a plain HomeHttp request
        // with different fixed parameters and no id.
        if (info != null && !TextUtils.isEmpty(info.custId)) {
            String custId = info.custId;
            String params = "tc_mfuncno=1900&tc_sfuncno=121&custid=".concat(String.valueOf(custId));
            EnoRequestHelper.sendRequest("HomeTalentExpertModel", params, (ResponseCallback) model);
        } else {
            HomeHttp.request("HomeTalentExpertModel", "tc_mfuncno=1200&tc_sfuncno=12", (ResponseCallback) model);
        }
    }
}
