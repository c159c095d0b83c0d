package com.lorvivia.zjh.ui.view.scan;

import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.qrcode.QrCodeUtils;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.SweepCodeChargeActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scanner as the home page opens it (its scan_code call): the QR code in a picture picked
 * from the album is read with zxing; a web address opens in the browser, a charging pile's code is
 * looked up at the server and opens the charging screen, a picture without a code says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeActivityTest {

    @Test
    public void pickedPicturesOpenTheirPageOrChargingPile() throws Exception {
        logIn("13800000301");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ScanCodeActivity scan = openScanner(main);
        pick(scan, picture("https://webapp.app.example/activity/9"));
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://webapp.app.example/activity/9", browser.getStringExtra("extra_url"));
        assertTrue(scan.isFinishing());

        scan = openScanner(main);
        pick(scan, picture(null));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        pick(scan, picture("PILE-P001"));
        final ScanCodeActivity scanner = scan;
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        Intent charge = started[0];
        assertEquals(SweepCodeChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("P001", charge.getStringExtra("pile_id"));
        assertEquals(0, charge.getIntExtra("pile_can", 1)); // free: the screen offers the start
        assertEquals(0.02f, charge.getFloatExtra("price", 0), 0.0001f);
        SweepCodeChargeActivity pile = Robolectric.buildActivity(SweepCodeChargeActivity.class, charge).setup().get();
        assertEquals(pile.getString(R.string.charging_price, 0.02f),
                ((TextView) pile.findViewById(R.id.tv_charging_per_price)).getText().toString());
    }

    /** What the home page's scan button does: its zjh:// call reaches the page's WebViewClient. */
    private static ScanCodeActivity openScanner(MainActivity main) throws Exception {
        WebView page = find(main.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zjh://?action=scan_code");
        shadowOf(Looper.getMainLooper()).idle();
        Activity scan = next(main);
        assertEquals("web", scan.getIntent().getStringExtra("come_from_where"));
        return (ScanCodeActivity) scan;
    }

    /** The album button, and the album handing back the picture the user chose. */
    private static void pick(Activity scan, File picture) {
        scan.findViewById(R.id.btn_scan_code_album).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of a QR code (the code drawn on white), or of nothing when text is null. */
    private static File picture(String text) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        if (text != null) {
            canvas.drawBitmap(QrCodeUtils.createQrCode(text, 300), 50, 50, null);
        }
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
