/*
 * Exercises UrlNavigator's two URL forms from a bare AppCompatActivity host. A runtimepage URL
 * carries a JSON-like descriptor: its classname picks the activity and its param entries become
 * string extras. A page URL is matched by path to a registered factory, which receives the decoded
 * query parameters, and an unregistered path is rejected with an exception.
 */
package cn.com.ralvilix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.ralvilix.OnLineServiceActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's router URLs: a runtimepage:/ descriptor opens the screen it names with its extras, a
 * page:/ route reaches its registered factory with the query, and an unknown route is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlNavigatorTest {

    @Test
    public void runtimePageUrlOpensTheNamedScreen() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // from:'home' arrives on the started intent as the string extra "from".
        UrlNavigator.navigate(host,
                "runtimepage:/{classname:'cn.com.ralvilix.OnLineServiceActivity', param:{from:'home'}}");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OnLineServiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("from"));
    }

    @Test
    public void pageUrlReachesItsRouteWithTheQuery() {
        Map<String, String> seen = new HashMap<>();
        // The factory copies what it receives into seen and returns Unit, as a Kotlin function
        // must.
        UrlNavigator.register("/test/route", (context, params) -> {
            seen.putAll(params);
            return kotlin.Unit.INSTANCE;
        });
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The name value is percent-encoded UTF-8 and arrives decoded; empty= has no value and
        // does not reach the factory, which leaves two parameters.
        UrlNavigator.navigate(host, "page:/test/route?code=600000&name=%E6%B5%A6%E5%8F%91&empty=");
        assertEquals(2, seen.size());
        assertEquals("600000", seen.get("code"));
        assertEquals("浦发", seen.get("name"));
        // navigate throws IllegalArgumentException for a path that has no registered factory.
        assertThrows(IllegalArgumentException.class, () -> UrlNavigator.navigate(host, "page:/no/such/route"));
    }
}
