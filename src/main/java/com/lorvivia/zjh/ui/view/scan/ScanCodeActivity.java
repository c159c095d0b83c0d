/*
 * An image Uri arrives either as the launching intent's data in onCreate or from the gallery
 * picker's result. Both go through the same chain: decodeImage loads a reduced bitmap, decode
 * reads the QR text with zxing, and handleResult routes the text. Two intent extras shape the
 * routing: come_from_where picks the browser for web addresses, and seq is handed on to the
 * charging screen. Each path that opens another screen finishes this one, while failures leave the
 * user here with a toast.
 */
package com.lorvivia.zjh.ui.view.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ChargingPileStateBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.SweepCodeChargeActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ScanRewardWebActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Scans a QR code. The live camera is a device this screen does not drive; the code is read with
 * zxing from an image: one given to the activity as its intent data, or one picked from the
 * gallery. A web address opens in the browser (the reward browser when come_from_where is
 * "reward"); any other code is a charging pile's, which is looked up and opened on the charging
 * screen together with the "seq" extra.
 */
public class ScanCodeActivity extends BaseActivity {
    /**
     * This code ties the gallery picker's result back to onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** A picked photo is read reduced by a power of two to under twice this on its longer side. */
    private static final int MAX_DECODE_SIDE = 1024;

    private String comeFromWhere;

    @Override
    protected int getContentRes() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBuilder.setTitleText("扫一扫");
        comeFromWhere = getIntent().getStringExtra("come_from_where");
        findViewById(R.id.btn_scan_code_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
        // An image given as the intent data is decoded at once, with no user action.
        if (getIntent().getData() != null) {
            decodeImage(getIntent().getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    private void decodeImage(Uri uri) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into outWidth and outHeight, with no pixels.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options.inJustDecodeBounds = false;
        // Integer division: a 4000x3000 photo gives 3, which the decoder lowers to 2, giving
        // 2000x1500. An image under 1024 gives 0, which the decoder treats as 1 (no reduction).
        options.inSampleSize = Math.max(options.outWidth, options.outHeight) / MAX_DECODE_SIDE;
        // The stream is opened again because the first pass has consumed the previous one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read and an image with no code both end in the same toast.
        String text = bitmap == null ? null : decode(bitmap);
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showTextToast(this, "未识别到二维码");
            return;
        }
        handleResult(text);
    }

    /**
     * The text of the QR code in the bitmap, or null when there is none.
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // UTF-8 is used for the text, and TRY_HARDER makes the reader search longer before giving
        // up.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return null;
        }
    }

    private void handleResult(String text) {
        // Only these two prefixes count as web addresses. Any other text, including other URL
        // schemes, is looked up as a pile.
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, "reward".equals(comeFromWhere) ? ScanRewardWebActivity.class : WebBrowserActivity.class);
            intent.putExtra("extra_url", text);
            startActivity(intent);
            finish();
            return;
        }
        // The whole scanned text is sent as the pile's identifier.
        BusinessApi.getInstance().chargePile(text, new ResponseCallback<ChargingPileStateBean>() {
            @Override
            public void onSuccess(ChargingPileStateBean bean) {
                Intent intent = new Intent(ScanCodeActivity.this, SweepCodeChargeActivity.class);
                intent.putExtra("pile_id", bean.getPile_id());
                // Null numbers are sent as zero, so each extra is always present with an int or
                // float type.
                intent.putExtra("pile_can", bean.getCan() == null ? 0 : bean.getCan().intValue());
                intent.putExtra("price", bean.getPrice() == null ? 0f : bean.getPrice().floatValue());
                intent.putExtra("user_money", bean.getUser_money() == null ? 0f : bean.getUser_money().floatValue());
                // seq is passed on from this activity's own intent and can be null.
                intent.putExtra("seq", getIntent().getStringExtra("seq"));
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // The screen stays open, so another image can be picked.
                ToastUtils.showTextToast(ScanCodeActivity.this, e.getMessage());
            }
        });
    }
}
