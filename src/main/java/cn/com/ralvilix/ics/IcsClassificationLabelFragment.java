/*
 * Shows a grid of shortcut menu entries parsed from the prop argument and opens the link of a
 * tapped entry. onCreate parses the string and picks the column count. onViewCreated applies that
 * count to the grid and binds a ShortCutMenuAdapter with this fragment as its click listener, so
 * it relies on onCreate having run first.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IcsClassificationLabelFragment extends BaseIcsFragment implements ShortCutMenuAdapter.ItemClickListener {

    private String propKey;

    private ShortCutMenuData classificationData;

    private int columnCount;

    private IcsShortCutGridView gridView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // propValue is filled by super.onCreate above, so the parse must follow that call.
        propKey = propValue;
        classificationData = ShortCutMenuParser.parse(propKey);
        // A column count of zero or less falls back to 3. For example, 0 gives three columns,
        // while 4 is used as is.
        if(classificationData.columnCount <= 0) {
            columnCount = 3;
        }else {
            columnCount = classificationData.columnCount;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_class_fication_label_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.class_fication_label_gv);
        gridView.setNumColumns(columnCount);
        ShortCutMenuAdapter adapter = new ShortCutMenuAdapter(classificationData, this);
        gridView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(ShortCutMenuData.ShortCutMenuItem menuItem) {
        // Hands the tapped entry's jump target and supported version to IcsLinkOpener, together
        // with the current context.
        IcsLinkOpener.openLink(getContext(), menuItem.jumpTarget, menuItem.supportVersion);
    }
}
