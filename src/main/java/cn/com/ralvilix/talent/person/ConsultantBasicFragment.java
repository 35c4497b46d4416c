/*
 * Profile tab that reads a serialized consultant from its arguments under "consultantDetail" and
 * shows it once the views exist. It also notifies the host on every resume. The host context must
 * implement ConsultantBasicListener in addition to what the base class requires.
 */
package cn.com.ralvilix.talent.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ConsultantInfo2;

public class ConsultantBasicFragment extends AbsConsultantInfoFragment {

    public interface ConsultantBasicListener {
        void onFragmentResume();
    }

    private ConsultantInfo2 consultantDetail;
    private ConsultantBasicListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConsultantBasicListener) context;
        } catch (ClassCastException se) {
            // Throwing at attach guarantees that listener is non-null in onResume.
            throw new ClassCastException(context.toString() + " must implement ConsultantBasicFragment.FragListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // The detail is read in onCreate so that it is available when onViewCreated runs.
            consultantDetail = (ConsultantInfo2) args.getSerializable("consultantDetail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.consultant_basic_fragment, container, false);
        // initViews must run here, before showConsultant is called in onViewCreated, because that
        // call writes into these views.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.consultantDetail != null) {
            showConsultant(consultantDetail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onFragmentResume();
    }

    @Override
    protected final String getConsultantId() {
        if (consultantDetail != null) {
            return consultantDetail.uid;
        }
        // With no detail the id is empty, so a follow tap would send "" to the host.
        return "";
    }
}
