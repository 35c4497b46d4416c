/*
 * A floating action button that, during construction, uses reflection to read the value of its
 * parent's private getSizeDimension method and write it into the parent's private mMaxImageSize
 * field, so the stored maximum image size matches the button size.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cn.com.ralvilix.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FullImageFloatingActionButton extends FloatingActionButton {
    public FullImageFloatingActionButton(Context context) {
        super(context);
        syncMaxImageSize();
    }

    public FullImageFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        syncMaxImageSize();
    }

    private void syncMaxImageSize() {
        try {
            // The method is looked up on the direct superclass of the runtime class, which is
            // FloatingActionButton for an instance of exactly this class.
            Method method = getClass().getSuperclass().getDeclaredMethod("getSizeDimension");
            method.setAccessible(true);
            Object size = method.invoke(this);

            Field field = super.getClass().getSuperclass().getDeclaredField("mMaxImageSize");
            field.setAccessible(true);
            field.set(this, size);
        } catch (Exception e) {
            // Any reflection failure, such as a member that is not found or not accessible, is
            // only logged at debug level, and the button keeps the superclass's own value.
            Logger.d(FullImageFloatingActionButton.class.getSimpleName(), "", e);
        }
    }
}
