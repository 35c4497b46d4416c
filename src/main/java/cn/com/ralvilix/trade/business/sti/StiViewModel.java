/*
 * Exposes the outcome of a condition request as LiveData. requestRights starts
 * KcbConditionModel.addCondition, and its callbacks store either the rights list with two texts,
 * an error message, or a network error kind for observers to read.
 */
package cn.com.ralvilix.trade.business.sti;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.agreement.KcbConditionModel;
import cn.com.ralvilix.model.trade.agreement.RightInfo;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class StiViewModel extends ViewModel implements KcbConditionModel.KcbConditionCallback {
    /**
     * Each field holds only its latest value. An observer that attaches later receives that value.
     */
    public MutableLiveData<ArrayList<RightInfo>> rightsData = new MutableLiveData<>();
    public MutableLiveData<String> firstTextData = new MutableLiveData<>();
    public MutableLiveData<String> secondTextData = new MutableLiveData<>();
    public MutableLiveData<String> messageData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorData = new MutableLiveData<>();

    private KcbConditionModel repository;

    public StiViewModel() {
        this.repository = new KcbConditionModel(this);
    }

    /**
     * Returns whatever addCondition returns. Results arrive later through the callbacks below.
     */
    public final boolean requestRights(AccountInfo legacy, String secuid) {
        return repository.addCondition(legacy, secuid);
    }

    @Override
    public final void onRight(ArrayList<RightInfo> rights, String firstText, String secondText) {
        rightsData.setValue(rights);
        firstTextData.setValue(firstText);
        secondTextData.setValue(secondText);
    }

    @Override
    public final void onErrorMessage(String message) {
        messageData.setValue(message);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        errorData.setValue(errorKind);
    }
}
