package cn.com.ralvilix.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.infoview.TitleTextLinkActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import gateway.AppHosts;
import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The QR scanner, opened on its own entry (CaptureActivity): a camera frame holding a code goes to the gateway
 * (1400/1022), which resolves it to a link that opens; a code the gateway does not know ends on the message page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCaptureTest {

    @Before
    public void connect() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        // Robolectric's MediaPlayer plays only sources it is told of: the scanner's beep plays as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    /** Hands the scanner a camera frame that shows the QR code of text, as its camera preview does. */
    private static CaptureActivity scan(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Fragment scanner = capture.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((CaptureFragment) scanner).onDecoded(new RGBLuminanceSource(240, 240, pixels)));
        return capture;
    }

    @Test
    public void aResolvedCodeOpensItsLink() throws Exception {
        CaptureActivity capture = scan("qrcode=notice");
        AppHosts.until(capture::isFinishing);

        Intent opened = shadowOf(capture).getNextStartedActivity();
        assertEquals(TitleTextLinkActivity.class.getName(), opened.getComponent().getClassName());
        TitleTextLink link = opened.getParcelableExtra("TitleTextLink");
        assertEquals("系统升级公告", link.title);
    }

    @Test
    public void anUnknownCodeShowsTheGatewaysMessage() throws Exception {
        CaptureActivity capture = scan("qrcode=nothing");
        AppHosts.until(() -> capture.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TimeoutFragment);

        Fragment page = capture.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("无法识别的二维码", ((TextView) page.requireView().findViewById(R.id.message)).getText().toString());
    }
}
