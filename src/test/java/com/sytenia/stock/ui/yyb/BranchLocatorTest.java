/*
 * These Robolectric tests cover the branch locator's list and map screens. The @Before hook resets
 * the static state that YybActivity and YybListActivity keep across activities and tests, and it
 * places a GPS last known location. choose() drives the two "more areas" dialogs, and row() and
 * rows() read the list adapter, whose items are maps keyed "title" and "address".
 */
package com.sytenia.stock.ui.yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.sytenia.stock.R;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The branch locator: branches near the device, then those of a chosen city, on the list and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BranchLocatorTest {

    @Before
    public void atChaoyangmen() {
        // These fields are static, so they outlive any one activity and are cleared here to keep
        // tests independent.
        YybActivity.lastSearchResult = null;
        YybActivity.useNearbySearch = true;
        YybActivity.currentLocation = null;
        YybListActivity.currentDepartIndex = 0;
        YybListActivity.currentCityIndex = 0;
        // The nearby expectations in the tests, two branches within 10 km with 中关村 out, depend on
        // this fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9290);
        here.setLongitude(116.4340);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String row(YybListActivity list, int i) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.departListView)).getAdapter();
        Map<?, ?> item = (Map<?, ?>) adapter.getItem(i);
        // Nearby rows carry their distance at the end of the address value, so the tests match
        // those rows by prefix and suffix.
        return item.get("title") + " / " + item.get("address");
    }

    private static int rows(YybListActivity list) {
        return ((ListView) list.findViewById(R.id.departListView)).getAdapter().getCount();
    }

    /** Picks an area in "more areas", then, if it has several cities, one of them. */
    private static void choose(YybListActivity list, int area, int city) {
        list.findViewById(R.id.moreAreas).performClick();
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(areas).clickOnItem(area);
        // Passing a negative city skips the second dialog, for areas that open no city list.
        if (city >= 0) {
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(city);
        }
        // The search for the chosen city is posted, so the looper is drained before the caller
        // checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyBranchesThenACityOnTheListAndTheMap() {
        YybListActivity list = Robolectric.buildActivity(YybListActivity.class).setup().get();
        // Draining the main looper lets the nearby search that starts on launch finish before the
        // title and rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = list.findViewById(R.id.cityName);
        assertEquals("身边营业部", title.getText().toString());
        // within 10 km, nearest first; 中关村 (12 km) is left out
        assertEquals(2, rows(list));
        // The distance text in the first row varies with the computed metres, so only the unit
        // suffix "米" is checked.
        assertTrue(row(list, 0), row(list, 0).startsWith("北京朝阳门营业部 / 北京市东城区朝阳门北大街8号  ") && row(list, 0).endsWith("米"));
        assertTrue(row(list, 1), row(list, 1).endsWith("6.6公里"));

        choose(list, 3, 1); // 广东, then 深圳
        assertEquals("广东深圳", title.getText().toString());
        assertEquals(1, rows(list));
        assertEquals("深圳福田营业部 / 深圳市福田区深南大道4011号", row(list, 0));

        // The switch starts the map activity, and the test builds it from that intent so the map
        // shows the same result.
        list.findViewById(R.id.yybSwitch).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        YybMapActivity map = Robolectric.buildActivity(YybMapActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.mapView.getPlaces().size());
        // The map is centred on the single 深圳 branch found by the city search.
        assertEquals(22.5405, map.mapView.getCenterLatitude(), 1e-6);
    }

    @Test
    public void aFailedSearchKeepsTheCityShown() {
        YybListActivity list = Robolectric.buildActivity(YybListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the city search in choose() fails.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        choose(list, 1, -1); // 北京, its only city
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals("身边营业部", ((TextView) list.findViewById(R.id.cityName)).getText().toString());
        // After the failure the region stays at the value the nearby list uses, so the list is not
        // switched to the city.
        assertEquals("营业部", YybActivity.searchRegion);
    }
}
