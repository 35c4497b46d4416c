/*
 * Shows a list of invoice rows in a dialog pinned to the bottom of the screen, filling its width
 * and two thirds of its height. The static show method packs the rows into the arguments.
 * onCreateView builds the list with an empty adapter and a rounded OK button that dismisses the
 * dialog. onViewCreated then sizes the window and hands the rows from the arguments to that
 * adapter.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class InvoiceDialogFragment extends DialogFragment {
    /**
     * Kept as a field so onViewCreated can fetch back the adapter set up in onCreateView.
     */
    private RecyclerView recyclerView;
    private ArrayList<MetalInvoiceItem> invoiceItems;

    /**
     * The rows travel under the "data" key, which onViewCreated reads back. The dialog is not
     * cancelable, so back presses and outside taps leave it open and only the OK button closes it.
     * commitAllowingStateLoss lets the add go through even after the host has saved its state.
     */
    public static void show(Fragment parent, ArrayList<MetalInvoiceItem> data) {
        InvoiceDialogFragment fragment = new InvoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        parent.getFragmentManager().beginTransaction().add(fragment,null).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(),R.style.noDimDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.metal_invoice_fragment,container,false);
        recyclerView = view.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        MetalInvoiceAdapter adapter = new MetalInvoiceAdapter();
        recyclerView.setAdapter(adapter);
        Button okBtn = view.findViewById(R.id.okBtn);
        GradientDrawable drawable = new GradientDrawable();
        int color = ThemeUtils.getAttrColor(getContext(),R.attr.global_text_color_theme);
        // The eight values are x and y radii for the four corners; 120 px on each gives a pill
        // shape on any button up to 240 px tall.
        float[] radius = new float[8];
        for (int i = 0;i<radius.length;i++)
            radius[i]=120f;
        drawable.setCornerRadii(radius);
        drawable.setColor(color);
        okBtn.setBackground(drawable);
        okBtn.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void dispatchClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom gravity plus full width anchors the dialog to the lower edge of the screen; the
        // window exists here because onCreateDialog has already run.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps precision in integer math: a 1920 px tall display
        // gives 1920*2/3 = 1280 px.
        layoutParams.height = height*2/3;
        getDialog().getWindow().setAttributes(layoutParams);
        Bundle data = getArguments();
        if (data!=null){
            invoiceItems = data.getParcelableArrayList("data");
        }
        // Without arguments invoiceItems stays null, and that null is what the adapter receives.
        MetalInvoiceAdapter adapter = (MetalInvoiceAdapter) recyclerView.getAdapter();
        adapter.items = invoiceItems;
        adapter.notifyDataSetChanged();
    }

}
