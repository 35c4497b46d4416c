package cn.galvizo.gui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytenia.stock.BaseActivity2;
import com.talvirex.net.RequestConfig;

/**
 * A legacy page: a layout that its screen fills with its views once (initialize), hands what to
 * show (setInitialObject), shows (refresh: onShow asks its data) and hides (release: onHide).
 */
public class BasePage extends LinearLayout {
    /** The quote and info session the page's requests go over. */
    protected RequestConfig HQ;
    /** The trade session of the page's screen. */
    public RequestConfig session;
    private boolean initialized;
    /** What the page is, and the menu page it was opened from (null: a page of its own). */
    private PageConstants pageType;
    private PageConstants parentPageType;
    private Object initialObject;

    public BasePage(Context context) {
        super(context);
        session = sessionOf(context);
    }

    public BasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        session = sessionOf(context);
    }

    private static RequestConfig sessionOf(Context context) {
        return context instanceof BaseActivity2 ? ((BaseActivity2) context).session : new RequestConfig(RequestConfig.TRADE);
    }

    /** Looks up the page's views; the first call runs initViews, later ones nothing. */
    public final void initialize() {
        if (!initialized) {
            initialized = true;
            initViews();
        }
    }

    public void initViews() {
    }

    public void setInitialObject(Object initialObject) {
        this.initialObject = initialObject;
    }

    public Object getInitialObject() {
        return initialObject;
    }

    public PageConstants getPageType() {
        return pageType;
    }

    public void setPageType(PageConstants pageType) {
        this.pageType = pageType;
    }

    public PageConstants getParentPageType() {
        return parentPageType;
    }

    public void setPrarentPageType(PageConstants parentPageType) {
        this.parentPageType = parentPageType;
    }

    /** A content manager builds the page before it shows it. */
    public void initPage() {
        initialize();
    }

    /** A content manager shows the page with what it is to show. */
    public void startPage(Object initialObject) {
        setInitialObject(initialObject);
        refresh();
    }

    /** Another page takes the page's place: it hides. */
    public void onStop() {
        release();
    }

    /** The content manager lets the page go. */
    public void releasePage() {
        release();
    }

    /** A menu page lists the item: its title, the page it opens and what that page is handed. */
    public void addMenuItem(String title, PageConstants item, Object data) {
        addItem(title, item, data);
    }

    /** A page without a menu keeps no items. */
    public void addItem(String title, PageConstants item, Object data) {
    }

    /** Shows the page: it asks its data again. */
    public final void refresh() {
        onShow();
    }

    /** Hides the page: its timers and popups stop. */
    public final void release() {
        onHide();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** Hears the button of a message. */
    public interface DialogCallback {
        void onConfirm();
    }

    /** A message with one button, which closes it and tells the callback. */
    public static AlertDialog showAlert(String title, String message, String button, final DialogCallback callback, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(button, (d, which) -> callback.onConfirm()).create();
        dialog.show();
        return dialog;
    }

    /** A message with one button that closes it. */
    public AlertDialog showAlert(String title, String message, String button) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
            .setCancelable(false).setPositiveButton(button, null).create();
        dialog.show();
        return dialog;
    }

    public final AlertDialog showDialog(String title, String message, String button) {
        return showAlert(title, message, button);
    }

    /** The value of key in "k=v&k2=v2", or "" when it has none. */
    public static String getUrlParam(String url, String key) {
        if (url != null) {
            for (String pair : url.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) return pair.substring(eq + 1);
            }
        }
        return "";
    }
}
