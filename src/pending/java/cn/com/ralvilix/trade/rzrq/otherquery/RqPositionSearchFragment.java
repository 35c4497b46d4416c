/*
 * Search screen for securities-lending positions, keyed by a six-digit stock code. A soft keyboard
 * is attached to the code field, which accepts at most six characters. When the field holds
 * exactly six, the code is stored on the RqPositionQueryProvider and the list is cleared and
 * reloaded. The host context must implement both the item-click callback and QuerySearchListener,
 * which also receives cancel. onDestroy releases the keyboard created in onViewCreated.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.ralvilix.model.trade.credit.RqPositionQueryProvider;
import cn.com.ralvilix.model.trade.query.QueryProvider;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryAdapter;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class RqPositionSearchFragment extends AbsFlexibleFieldQueryFragment {
	private QuerySearchListener searchListener;
	private AbsFlexibleFieldQueryAdapter.OnClickItemListener itemClickListener;
	private EditText stockCodeEdit;
	private SoftKeyboardManager keyboard;

	@Override
	protected final int getLayoutId() {
		return R.layout.rq_position_search;
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			itemClickListener = (AbsFlexibleFieldQueryAdapter.OnClickItemListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
		}
		try {
			searchListener = (QuerySearchListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement SearchStockListener");
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		keyboard.destroy();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		queryAdapter.setOnClickItemListener(itemClickListener);
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (searchListener !=null)
					searchListener.onCancel();
			}
		});

		stockCodeEdit = (EditText) view.findViewById(R.id.stockCodeEt);
		keyboard = new SoftKeyboardManager(getActivity());
		// A new keyboard manager is created for each created view, with MODE_5 and the remaining
		// arguments passed as given.
		keyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null, null, true);
		stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		stockCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public final void afterTextChanged(Editable s) {
				String stkCode = stockCodeEdit.getText().toString();
				// Fewer than six characters do nothing, and the sixth triggers one refresh. For
				// example, "60051" is ignored, while "600519" sets stockCode and reloads. The cast
				// relies on the provider made by createProvider.
				if (stkCode.length()==6) {
					((RqPositionQueryProvider) queryProvider).stockCode = stkCode;
					clear();
					loadData(true);
				}
			}
		});
		// Set last, after every listener and field of the view has been set up.
		viewInitialized = true;
	}

	@Override
	protected final AbsFlexibleFieldQueryAdapter createQueryAdapter() {
		if (queryAdapter == null) {
			queryAdapter = new RqPositionQueryCallbacks();
		}
		return queryAdapter;
	}

	@Override
	protected final QueryProvider createProvider() {
		if (queryProvider==null) {
			queryProvider = new RqPositionQueryProvider(this);
		}
		return queryProvider;
	}
}
