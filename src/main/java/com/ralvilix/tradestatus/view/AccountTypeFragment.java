/*
 * Lists shareholder account types for the user to pick and reports the pick to the host activity.
 * onCreate resolves the login type from the arguments and builds the label adapter. buildLabels
 * chooses the type array, giving credit logins three types and all others eight. It keeps that
 * array in currentTypes, so a clicked row position maps straight back to its ShareholderType.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.ShareholderType;
import cn.com.ralvilix.tradestatus.R;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The order here is the row order shown in the list.
     */
    private static final ShareholderType[] allTypes = new ShareholderType[]{
            ShareholderType.FUNDID,
            ShareholderType.SHAREHOLDER_SHA,
            ShareholderType.SHAREHOLDER_HA,
            ShareholderType.HGT,
            ShareholderType.SHAREAHOLDER_SHB,
            ShareholderType.SHAREHOLDER_HB,
            ShareholderType.GZ_A,
            ShareholderType.GZ_B
    };

    private static final ShareholderType[] creditTypes = new ShareholderType[]{
            ShareholderType.FUNDID, 
            ShareholderType.SHAREHOLDER_SHA, 
            ShareholderType.SHAREHOLDER_HA
    };

    private LoginType loginType;
    /**
     * The same array the labels were built from; onItemClick indexes it by row position.
     */
    private ShareholderType[] currentTypes;
    private OnSelectAccountTypeListener listener;
    private ArrayAdapter<String> adapter;

    ////////////////////////////////////////////////////////////////////
    // lifecycle
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The host must implement OnSelectAccountTypeListener; otherwise attaching throws
            // ClassCastException naming the host.
            listener = (OnSelectAccountTypeListener) ctx;
        } catch (Exception exc) {
            throw new ClassCastException(ctx.toString() + " must implement OnSelectAccountTypeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            // A null bundle, a missing key or a non-LoginType value falls back to LOGIN_TYPE_COMMON.
            loginType = (LoginType) bundle.getSerializable("loginType");
        } catch (Exception exc) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        if (loginType == null) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        // Built once per creation and reused by onCreateView, so recreating the view does not
        // rebuild the labels.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, buildLabels());
    }

    private List<String> buildLabels() {
        List<String> names = new ArrayList<>();
        // Example: LOGIN_TYPE_CREDIT gives FUNDID, SHAREHOLDER_SHA and SHAREHOLDER_HA. Any other
        // login type, including the LOGIN_TYPE_COMMON fallback, gives all eight.
        switch (loginType) {
            case LOGIN_TYPE_CREDIT:
                currentTypes = creditTypes;
                break;
            default:
                currentTypes = allTypes;
                break;
        }
        for (ShareholderType type : currentTypes) {
            // Each label is the type's mName, added in array order.
            names.add(type.mName);
        }
        return names;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle saved) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.tradestatus_list_fragment, root, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        if (listener != null) {
            listener.onAccountTypeCancelled();
        }
    }

    ////////////////////////////////////////////////////////////////////
    // implement AdapterView.OnItemClickListener
    ////////////////////////////////////////////////////////////////////
    
    @Override
    public void onItemClick(AdapterView<?> view, View ignored, int position, long row) {
        if (listener != null) {
            // position indexes currentTypes directly, which works because the adapter's labels
            // were built from that array in the same order.
            listener.onAccountTypeSelected2(currentTypes[position]);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // listener interfaces
    ////////////////////////////////////////////////////////////////////

    public interface OnSelectAccountTypeListener {
        void onAccountTypeSelected2(ShareholderType holder);
        void onAccountTypeCancelled();
    }

}
