/*
 * Gives the spinner a fixed padding and the app's spinner background, so it looks the same whether
 * it is inflated from XML or built with a style.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.sytenia.stock.R;

public class CSpinner extends Spinner
{

    public CSpinner(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        applyStyle();
    }

    public CSpinner(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        applyStyle();
    }

    /**
     * Both constructors call this after super, so values set here replace any padding or
     * background the layout attributes supplied.
     */
    private void applyStyle()
    {
        setPadding(5, 2, 10, 2);
        setBackgroundResource(R.drawable.bg_spinner);
    }
}
