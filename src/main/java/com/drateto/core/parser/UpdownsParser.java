/*
 * Splits a field-separated string of counts and assigns its first three fields by position as the
 * up, same and down counts of one UpdownsItem.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.UpdownsItem;
import com.drateto.core.response.UpdownsResponse;

public class UpdownsParser {

    /**
     * Index 0 is up, 1 is same and 2 is down; any higher index is ignored, so extra fields are
     * harmless.
     */
    private void setUpdownsCount(UpdownsItem updownsItem, int index, String updownsCount) {
        switch (index) {
            case 0:
                updownsItem.upCount = updownsCount;
                break;
            case 1:
                updownsItem.sameCount = updownsCount;
                break;
            case 2:
                updownsItem.downCount = updownsCount;
                break;
            default:
                // do nothing
                break;
        }
    }

    public UpdownsResponse parseUpdownsResponse(String updwonsCounts) {
        UpdownsResponse updownsResponse = new UpdownsResponse();

        // Null or empty input leaves mUpdownsItem unset on the response.
        if (!TextUtils.isEmpty(updwonsCounts)) {
            String[] colomns = updwonsCounts.split(Delimiters.FIELD_SEPARATOR);
            UpdownsItem ui = new UpdownsItem();

            // With fewer than three fields, or with trailing empty fields that split drops, the
            // later counts stay unset.
            for (int i = 0, len = colomns.length; i < len; ++i) {
                setUpdownsCount(ui, i, colomns[i]);
            }

            updownsResponse.mUpdownsItem = ui;
        }

        return updownsResponse;
    }
}
