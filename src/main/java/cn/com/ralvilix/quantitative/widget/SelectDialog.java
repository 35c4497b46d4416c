/*
 * A dialog with a title, a single-choice list and OK and Cancel buttons. show() passes the title,
 * button text and items through the arguments bundle and keeps the callback on the instance.
 * onViewCreated fills the views from those arguments, with defaults for null text. OK dismisses
 * the dialog and reports the adapter's selected position; Cancel only dismisses it.
 */
package cn.com.ralvilix.quantitative.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Arrays;

public class SelectDialog extends InteractiveDialog {
    private String[] items;

    private SelectCallback callback;
    private RecyclerView recyclerView;
    private Button okButton, cancelButton;


    public static void show(FragmentManager fm, String title, String okBtn, String[] items, SelectCallback callback) {
        SelectDialog dialog = new SelectDialog();
        // The callback lives only in this field and not in the arguments, so an instance the
        // framework recreates has none; the OK handler checks for null.
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("okBtn", okBtn);
        // Stored as null so the cancel button falls back to the platform cancel text.
        args.putString("cancelBtn", null);
        args.putStringArray("data", items);
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        items = bundle.getStringArray("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton = view.findViewById(R.id.okBtn);
        cancelButton = view.findViewById(R.id.cancelBtn);
        recyclerView = view.findViewById(R.id.rcvView);

        final Bundle args = getArguments();
        String title = args.getString("title");
        // A null title falls back to a fixed default string.
        if (title == null)
            title = "温馨提示";
        ((TextView)view.findViewById(R.id.titleTv)).setText(title);

        CharSequence okBtnText = args.getString("okBtn");
        if (okBtnText == null)
            okBtnText = getText(android.R.string.ok);
        okButton.setText(okBtnText);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                dismiss();
                // selectedPosition starts at 0, so the first item is reported if the user never
                // taps a row.
                SingleChoiceAdapter adapter = (SingleChoiceAdapter) recyclerView.getAdapter();
                if (callback != null)
                    callback.onSelect(adapter.selectedPosition);
            }
        });

        CharSequence cancelBtnText = args.getString("cancelBtn");
        if (cancelBtnText == null)
            cancelBtnText = getText(android.R.string.cancel);
        cancelButton.setText(cancelBtnText);
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                dismiss();
            }
        });

        SingleChoiceAdapter adapter = new SingleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        String[] data = args.getStringArray("data");
        // The items must not be null, because Arrays.asList on a null array throws a
        // NullPointerException. The adapter holds which row is selected.
        adapter.setItems(Arrays.asList(data));
    }

    public interface SelectCallback {
        void onSelect(int selected);
    }
}
