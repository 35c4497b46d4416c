package cn.galvizo.gui.base;

import java.util.HashMap;

/**
 * A list to choose one row from: each row reads its field "fixedField" first, then its code; the
 * tapped row is the selection (resultList.getSelectedMap).
 */
public class SelectFragment extends MapResultFragment {
    @Override
    protected String describe(HashMap<String, String> row) {
        String code = row.get("ofcode");
        return row.get(getArguments().getString("fixedField")) + (code == null ? "" : "  " + code);
    }
}
