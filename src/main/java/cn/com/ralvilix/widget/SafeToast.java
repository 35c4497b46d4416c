/*
 * Toast subclass that, on API 25 only, uses reflection to replace the callback of the Handler
 * inside the toast's mTN object. The replacement wraps the handler: it forwards each message to it
 * and catches anything thrown. show makes the swap and then calls the framework show; any failure
 * during reflection is printed and ignored, so the toast still appears. makeCustomToast builds a
 * long-duration SafeToast from the platform's own transient_notification layout and message view.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 在 Android 7.1.x (api 25) 上替换 Toast 内部 Handler 的回调，捕获其处理消息时抛出的异常。
 */
public final class SafeToast extends Toast {

    public SafeToast(Context context) {
        super(context);
    }

    /**
     * Looks up the layout and the text view id by name in the android package instead of using app
     * resources.
     */
    public static Toast makeCustomToast(Context context, CharSequence task) {
        Toast toast = new SafeToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        View view = inflate.inflate(resources.getIdentifier("transient_notification", "layout", "android"), null);
        TextView tv = (TextView) view.findViewById(resources.getIdentifier("message", "id", "android"));
        tv.setText(task);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    /**
     * Returns null when no class in the hierarchy declares the name; non-public fields are made
     * accessible before reading.
     */
    private static Object readField(Object target, String name) throws Exception {
        Object retValue = null;
        Field field = findField(target, name);
        if (field != null) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            retValue = field.get(target);
        }
        return retValue;
    }

    /**
     * Walks from the runtime class up to, but not including, Object, and the first class declaring
     * the name wins.
     */
    private static Field findField(Object target, String name) {
        Field field = null;
        for (Class<?> clazz = target.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(name);
                break;
            } catch (NoSuchFieldException e) {
                // ignore--try again with superclass
            }
        }
        return field;
    }

    @Override
    final public void show() {
        // 仅在 api 25 上替换 Toast 内部 Handler 的 mCallback
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // Reads two levels deep: the toast's mTN object and then the Handler stored in it.
                Object mTN = readField(this, "mTN");
                if (mTN != null) {
                    Object mHandler = readField(mTN, "mHandler");
                    if (mHandler != null) {
                        // 对Toast的Handler的mCallBack设置我们自定义的callBack
                        ToastHandlerCallback callback = new ToastHandlerCallback((Handler) mHandler);

                        // findField can return null here; the calls that follow then throw, and
                        // the catch below absorbs that.
                        Field mCallBackField = findField(mHandler, "mCallback");
                        // 去掉 mCallback 的 final 修饰符
                        Field mModifiersField = Field.class.getDeclaredField("accessFlags");
                        // Clears only the FINAL bit and keeps the field's other modifiers, so the
                        // set call below is allowed.
                        mModifiersField.setAccessible(true);
                        mModifiersField.setInt(mCallBackField, mCallBackField.getModifiers() & ~Modifier.FINAL);

                        //对mCallBack设值
                        if (!mCallBackField.isAccessible()) {
                            mCallBackField.setAccessible(true);
                        }
                        // Handler.dispatchMessage offers each message to mCallback before the
                        // handler's own handleMessage.
                        mCallBackField.set(mHandler, callback);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.show();
    }

    /**
     * 自定义一个Callback，放到自己的handler中处理，这样捕获异常就可以了
     */
    final class ToastHandlerCallback implements Handler.Callback {
        /**
         * The toast's original handler, whose handleMessage still does the real work.
         */
        private final Handler mHandler;

        public ToastHandlerCallback(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public final boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
