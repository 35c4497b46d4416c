package cn.com.ralvilix.widget;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.com.ralvilix.global.R;

public abstract class SpinnerHelper{
    private Spinner spinner = null;
    private String[] itemNames = null;
    /**
     * Package-private so SpinnerItemSelectedListener can read values by position.
     */
    String[] itemValues = null;
    private int layoutResId = 0;
    private int dropDownResId = 0;


    public SpinnerHelper(Spinner spinner, int layoutResId) {
        this.spinner = spinner;
        this.layoutResId = layoutResId;
        // dropDownResId is always 0 from here, so the default drop-down layout is used.
        this.dropDownResId = 0;
    }


    /**
     * Input is comma-separated "name|value" pairs. For example, "Buy|1,Sell|2" gives names Buy and
     * Sell with values 1 and 2. An entry without "|" is named by its whole text and leaves a null
     * value at its index. Null or empty input
     * keeps the previous arrays and rebinds them if there are any.
     */
    public final void setItems(String items){
        if(items != null && items.length() > 0){
            String[] lines = items.split(",");
            if (lines != null && lines.length > 0){
                final int size = lines.length;
                itemNames = new String[size];
                itemValues = new String[size];
                int idx;
                for(int i = 0; i < size; i++){
                    idx = lines[i].indexOf("|");
                    if(idx != -1){
                        itemNames[i] = lines[i].substring(0,idx);
                        itemValues[i] = lines[i].substring(idx+1);
                    }else{
                        itemNames[i] = lines[i];
                    }
                }
            }
        }
        // Nothing is bound if no items have ever been parsed.
        if(itemNames == null || itemNames.length == 0){
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(),
                layoutResId==0 ? R.layout.spinner_item : layoutResId,
                itemNames);
        adapter.setDropDownViewResource(dropDownResId==0 ? R.layout.spinner_dropdown_item : dropDownResId);
        spinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener reads itemValues at selection time, so later setItems calls are seen.
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
    }

    public abstract void onItemSelected(View view, String value);
}
