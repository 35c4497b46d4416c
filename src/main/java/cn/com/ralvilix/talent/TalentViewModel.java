/*
 * Receives ConsultResponseParser callbacks and publishes the product detail and the product list
 * through two LiveData fields that observers watch. Because setValue requires the main thread,
 * these callbacks must arrive on it.
 */
package cn.com.ralvilix.talent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.talent.consult.ConsultResponseParser;

import java.util.List;

public final class TalentViewModel extends ViewModel implements ConsultResponseParser.ResponseListener {

    MutableLiveData<ConsultResponseParser.ProductDetail> detailLive = new MutableLiveData<>();
    MutableLiveData<List<ConsultResponseParser.ProductItem>> listLive = new MutableLiveData<>();
    ConsultResponseParser repository;
    String currentId;

    @Override
    public void onDetailLoaded(ConsultResponseParser.ProductDetail productDetail) {
        detailLive.setValue(productDetail);
    }

    @Override
    public void onListLoaded(List<ConsultResponseParser.ProductItem> array) {
        listLive.setValue(array);
    }

}
