/*
 * Host callback receiving a numeric function id and an optional bundle.
 */
package cn.com.ralvilix.supermarket.fixedterm;

import android.os.Bundle;

public interface FixedTermFunctionListener {
    void onFunctionSelected(int functionId, Bundle data);
}
