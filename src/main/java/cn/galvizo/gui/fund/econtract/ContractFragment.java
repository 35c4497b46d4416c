package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytenia.stock.R;

/**
 * One contract to read (arguments "mainTitle" for the title bar, "type", "title", "content",
 * "webAddr"): its text, or for a contract that is a web page (type other than "T", with an
 * address) that page; 我已阅读并同意 tells the listener.
 */
public class ContractFragment extends Fragment {
    public interface ContractListener {
        void onConfirm();
    }

    public ContractListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.yh_econtract_contract, container, false);
        ((TextView) view.findViewById(R.id.contractTitle)).setText(args.getString("title"));
        String webAddr = args.getString("webAddr");
        if (!"T".equals(args.getString("type")) && webAddr != null && !webAddr.isEmpty()) {
            WebView page = new WebView(getContext());
            ((ViewGroup) view.findViewById(R.id.contractBody)).addView(page);
            page.loadUrl(webAddr);
        } else {
            ((TextView) view.findViewById(R.id.contractContent)).setText(args.getString("content"));
        }
        view.findViewById(R.id.confirmButton).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WizardStep.showTitle(this, getArguments().getString("mainTitle"));
    }
}
