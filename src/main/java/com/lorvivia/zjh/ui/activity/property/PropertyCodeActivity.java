/*
 * Shows the property name, the room name and a QR code, all taken from intent extras. The QR code
 * encodes "photo_url", or a fixed download page address when that extra is empty. onCreate finds
 * the views before initData fills them.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.qrcode.QrCodeUtils;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.google.zxing.WriterException;

public class PropertyCodeActivity extends BaseActivity {

    private TextView propertyText;
    private TextView roomText;
    private ImageView codeImage;

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_code;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(getString(R.string.property_code));
    }

    private void initView() {
        roomText = (TextView) findViewById(R.id.property_code_room);
        propertyText = (TextView) findViewById(R.id.property_code_property);
        codeImage = (ImageView) findViewById(R.id.property_code_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Missing name extras fall back to an empty string, so the TextViews show blank instead of
        // keeping layout text.
        String propertyName = "";
        if (getIntent().getStringExtra("property_name") != null) {
            propertyName = getIntent().getStringExtra("property_name");
        }
        String roomName = "";
        if (getIntent().getStringExtra("room_name") != null) {
            roomName = getIntent().getStringExtra("room_name");
        }

        String photoURL = getIntent().getStringExtra("photo_url");

        propertyText.setText(propertyName);
        roomText.setText(roomName);

        Bitmap qrCode = null;
        try {
            // The QR bitmap is sized to 230dp converted to pixels. If encoding throws
            // WriterException, the trace is printed and the image view is left unchanged.
            qrCode = QrCodeUtils.createQrCode(TextUtils.isEmpty(photoURL) ? "http://webapp.homeapp.example/share/index/down" : photoURL, AppUtils.dpToPx(this, 230.0F));
            codeImage.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
