/*
 * Shows a single visitor pass: either a visitor invite record, fetched by id or passed in the
 * intent, or, when the "type" extra is 1, a fresh pass QR code requested from the cloud access
 * service. In record mode, loadRecord leads to setupPage, which binds views, fills them from the
 * record, shows the QR or a status image by use type, and may open a share right away. In pass
 * mode, checkDoorAuth gets a token, loadUserDevices saves the user's device serials in SPUtils,
 * and requestVisitorPass reads them back to fetch a QR image. The fromWhere field, set from the
 * intent, picks the result code on back, and cancelling an invite finishes with result 19.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.bridge.dmv.UserDevicesBean;
import com.lorvivia.zjh.bridge.dmv.VisitorPwdBean;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.opendoors.CloudAccessApi;
import com.lorvivia.zjh.ui.activity.opendoors.DoorOpenCallback;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound in initView, and record is null until loadRecord or fetchRecordById
 * sets it. initData, loadQrCode, sendShare, onClick and cancelSubscribe all read record, so they
 * only work in record mode after it is set.
 */
public class SubscribeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView ownerAddressText;
    private Button cancelButton;
    private TextView shareWxText;
    private TextView seeTimeText;
    private TextView seeNumberText;
    private VisitorRecordBean.RowsBean record;
    private ShareHelper shareHelper;
    private ImageView inviteCodeImage;
    private LinearLayout visitorNumLayout;
    /**
     * Intent extra keys: from_where holds 1 or 2 to pick a result code on back, visitor_id holds a
     * non-zero id to fetch the record from the server, and need_share set to true opens a share
     * once the page is set up.
     */
    public static String EXTRA_FROM_WHERE="from_where";
    public static String EXTRA_VISITOR_ID="visitor_id";
    public static String EXTRA_NEED_SHARE="need_share";
    /**
     * Copied from EXTRA_FROM_WHERE in onCreate, and -1 when the extra is absent. showThroughCard
     * resets it to 0. Any value other than 1 or 2 leaves the result unset when the page closes.
     */
    private int fromWhere;
    /**
     * Cancels the shown invite on the server after the user confirms in the dialog opened from
     * onClick. The network check runs before the loading dialog, so with no connection only a
     * toast appears.
     */
    private void cancelSubscribe(){
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToastRes(this, com.lorvivia.zjh.R.string.network_unavailable);
            return;
        }
        this.showLoadingDialog();
        Long invite_id=record.getInvite_id();
        // A record without an invite id cannot be cancelled. The loading dialog shown above has to
        // be dismissed on this path too, or it would stay on screen.
        if(invite_id==null){
            this.dismissLoadingDialog();
            ToastUtils.showToast(getApplicationContext(),"邀请ID为空");
            return;
        }
        BusinessApi.getInstance().cancelInviteCar(invite_id, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SubscribeSuccessActivity.this.dismissLoadingDialog();
                // Result code 19 is set only here, after the server accepts the cancellation, so
                // the caller can tell a cancel apart from a plain back.
                SubscribeSuccessActivity.this.setResult(19);
                SubscribeSuccessActivity.this.finish();

            }

            @Override
            public void onError(Request call, ResponseException e) {
                // On error the page stays open and the server's message is shown as a toast.
                SubscribeSuccessActivity.this.dismissLoadingDialog();
                ToastUtils.showToast(SubscribeSuccessActivity.this.getApplication(), e.getMessage());
            }
        });
    }
    /**
     * Read from the "type" extra in initTitle. A value of 1 switches the page to pass mode and any
     * other value keeps record mode. It stays 0 until initTitle assigns it.
     */
    private int entryType = 0;

    /**
     * Loads the record's QR image URL into the code image. With a null or empty URL the image is
     * left as it is.
     */
    private void loadQrCode(){
        if(!TextUtils.isEmpty(record.getQrcode())){
            ImageLoaderUtils.loadPlain(record.getQrcode(),inviteCodeImage);
        }
    }

    /**
     * Asks the cloud access service for a visitor password valid from now until 24 h later (24 *
     * 60 * 60 * 1000 = 86,400,000 ms), for the default village and the device serials saved under
     * devsn_string. Its only caller is loadUserDevices, which writes that key just before the
     * call.
     */
    private void requestVisitorPass(){
        CloudAccessApi.getInstance().ensureAccessToken(new DoorOpenCallback() {
            @Override
            public void onSuccess() {
                // 通行密码有效期为一天
                CloudAccessApi.getInstance().addVisitorPassword(
                        SPUtils.getInstance().getString("devsn_string",""),
                        String.valueOf(ZJHApplication.getInstance().getDefaultVillage().getVillageID()),
                        "1",
                        DateUtils2.formatTimestamp(new Date().getTime()),
                        DateUtils2.formatTimestamp(new Date().getTime() + 24 * 60 * 60 * 1000),
                        new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read on the OkHttp callback thread. Views are only
                                // touched inside the runOnUiThread blocks below.
                                String json = response.body().string();
                                try {
                                    final JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.optInt("code");
                                    // Only code 0 carries a password; any other code shows the
                                    // server's msg field instead.
                                    if (code == 0) {
                                        SubscribeSuccessActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String jsonS = jsonObject.optString("data");
                                                Gson gson = new Gson();
                                                // The data field holds the password object, whose
                                                // qrCode is a Base64 image; NO_WRAP decodes it
                                                // without expecting line breaks.
                                                final VisitorPwdBean bean = gson.fromJson(jsonS, VisitorPwdBean.class);
                                                try {
                                                    // A decode exception is printed and leaves the image
                                                    // unchanged. Bytes that are not an image make
                                                    // decodeByteArray return null, which clears the
                                                    // image.
                                                    byte[] binaryData = Base64.decode(bean.getQrCode(),Base64.NO_WRAP);
                                                    Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                                                    inviteCodeImage.setImageBitmap(bitmap);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        SubscribeSuccessActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(SubscribeSuccessActivity.this, jsonObject.optString("msg"));
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON is only printed; the user sees no
                                    // message and the QR stays empty.
                                    e.printStackTrace();
                                }
                            }

                            // Transport failures show a network toast; the QR stays empty.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                SubscribeSuccessActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToastRes(SubscribeSuccessActivity.this, R.string.network_unavailable);
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Entry point of pass mode. Once an access token is ensured, it loads the user's devices, and
     * that step in turn requests the visitor pass.
     */
    private void checkDoorAuth(){

        CloudAccessApi.getInstance().ensureAccessToken(new DoorOpenCallback() {
            @Override
            public void onSuccess() {
                loadUserDevices();
            }
        });

    }
    /**
     * Fetches the devices the logged-in user may open in the default village. It saves their
     * serials as one comma-separated string, then calls requestVisitorPass from the OkHttp thread.
     */
    private void loadUserDevices(){
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        String userId = String.valueOf(bean.getUserID());
        String villageId = String.valueOf(ZJHApplication.getInstance().getDefaultVillage().getVillageID());
        CloudAccessApi.getInstance().getAuthorizationDevices(userId, villageId, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        String jsonS = jsonObject.optString("data");
                        Gson gson = new Gson();
                        List<UserDevicesBean> list = gson.fromJson(jsonS, new TypeToken<List<UserDevicesBean>>() {
                        }.getType());
                        // Each serial gets a leading comma and the first comma is cut below. For
                        // example, serials A and B give ",A,B" and then "A,B". An empty list
                        // leaves an empty string, which is still saved.
                        String devsn_strings = "";
                        for (int i = 0; i < list.size(); i++) {
                            devsn_strings = devsn_strings + "," + list.get(i).getDevSn();
                        }
                        if (devsn_strings.length() > 1) {
                            devsn_strings = devsn_strings.substring(1);
                        }
                        // Saved before requestVisitorPass, which reads this key back as its device
                        // list.
                        SPUtils.getInstance().putString("devsn_string",devsn_strings);
                        requestVisitorPass();
                    }else{
                        final String msg = jsonObject.optString("msg");
                        // OkHttp calls back off the main thread, so the toast goes through runOnUiThread.
                        SubscribeSuccessActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(SubscribeSuccessActivity.this, msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                SubscribeSuccessActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastRes(SubscribeSuccessActivity.this, R.string.network_unavailable);
                    }
                });
            }
        });

    }

    private void loadRecord() {
        // An id of 0, the default when the extra is absent, means the record comes serialized in
        // the intent rather than from the server.
        long id = getIntent().getLongExtra(EXTRA_VISITOR_ID, 0);
        if (id != 0) {
            fetchRecordById(id);
        } else {
            record = (VisitorRecordBean.RowsBean) getIntent().getSerializableExtra(VisitorRecordFragment.ARG_BEAN);
            setupPage();
        }
    }

    /**
     * setupPage runs only on success; on error the server message is shown and the page stays
     * unfilled.
     */
    private void fetchRecordById(long id) {
        BusinessApi.getInstance().getParkInviteMessage(id, new ResponseCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean result) {
                // record has to be set before setupPage, because initData and the share both read
                // it.
                record = result;
                setupPage();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showToast(SubscribeSuccessActivity.this.getApplication(), e.getMessage());
            }
        });
    }


    /**
     * Used for every use type except 0. It retitles the page and hides cancel and share. Resetting
     * fromWhere to 0 means that closing the page sets no result code.
     */
    private void showThroughCard() {

        this.fromWhere=0;
        mTitleBuilder.setTitleText(R.string.visitor_through_card);
        cancelButton.setVisibility(View.GONE);
        shareWxText.setVisibility(View.GONE);

    }

    /**
     * The order matters: views are bound before initData writes to them, and shareHelper is
     * created before shareInvite may call sendShare.
     */
    private void setupPage() {
        initShare();
        initView();
        shareHelper = new ShareHelper(this);
        initData();

        shareInvite();
    }

    private void shareInvite() {
        // Defaults to false, so a share opens only when the caller asks for one.
        boolean needToShare = getIntent().getBooleanExtra(EXTRA_NEED_SHARE, false);
        if (needToShare) {
            sendShare();
        }
    }

    /**
     * Shares the invite link with a fixed title and a description built from the village name. A
     * null village name becomes empty and a null QR URL falls back to a fixed URL.
     */
    private void sendShare() {
        String villageName = record.getVillage_name() == null ? "" : record.getVillage_name();
        String title = "悦邻有客来访";

        String description = "欢迎光临" + villageName + "，这是您的专属通行证";
        String web_url = record.getQrcode_url() == null ? "http://webapp.example/share/index/down" : record.getQrcode_url();
        shareHelper.share(title, description, web_url);
    }

    private void initData() {

        this.ownerAddressText.setText(record.getUser_place() == null ? "" : record.getUser_place());
        // invite_time is in seconds and is multiplied by 1000 for the millisecond formatter.
        this.seeTimeText.setText(DateUtils2.formatDate(record.getInvite_time() * 1000));
        this.seeNumberText.setText(String.valueOf(record.getInvite_num()));

        // A null use type maps to 3 and falls to the default branch. Only 0 shows the record's QR.
        // Values 1 and 2 show status images and switch to the through-card layout, and the default
        // uses the same image as 2.
        int useType = record.getUse_type() == null ? 3 : record.getUse_type();
        switch (useType) {
            case 0:
                loadQrCode();
                break;
            case 1:
                this.inviteCodeImage.setBackgroundResource(R.drawable.ic_ma_yishiyong_nor);
                showThroughCard();
                break;
            case 2:
                this.inviteCodeImage.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
                showThroughCard();
                break;
            default:
                this.inviteCodeImage.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
                showThroughCard();
                break;

        }
    }

    /**
     * Binds the views and registers this activity as click listener for share and cancel. It must
     * run before any text is set, whether that comes from initData or from onCreate in pass mode.
     */
    private void initView() {
        this.ownerAddressText = (TextView) this.findViewById(R.id.subscribe_owner_address);
        this.cancelButton = (Button) this.findViewById(R.id.cancel_subscribe);
        this.seeTimeText = (TextView) this.findViewById(R.id.subscribe_see_time);
        this.seeNumberText = (TextView) this.findViewById(R.id.subscribe_see_number);
        this.shareWxText = (TextView) this.findViewById(R.id.subscribe_share_wx);
        this.visitorNumLayout = (LinearLayout) this.findViewById(R.id.ll_visitor_num);
        this.inviteCodeImage = (ImageView) this.findViewById(R.id.subscribe_invite_code);

        this.shareWxText.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    /**
     * Reads entryType before building the title. Type 1 gets a plain title. Any other type gets a
     * back button whose handler sets the same result as onBackPressed and then finishes.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        entryType = getIntent().getIntExtra("type",0);
        if(entryType==1){
            mTitleBuilder.setTitleText("通行二维码");
        }else {
            mTitleBuilder.setTitleWithBack(R.string.subscribe_success, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch(SubscribeSuccessActivity.this.fromWhere){
                        case 1:
                            SubscribeSuccessActivity.this.setResult(RESULT_OK);
                            break;
                        case 2:
                            SubscribeSuccessActivity.this.setResult(18);
                            break;
                    }
                    SubscribeSuccessActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        switch(SubscribeSuccessActivity.this.fromWhere){
            case 1:
                SubscribeSuccessActivity.this.setResult(RESULT_OK);
                break;
            case 2:
                SubscribeSuccessActivity.this.setResult(18);
                break;
        }
        SubscribeSuccessActivity.this.finish();
    }

    /**
     * The share branch uses the same title, text and fallback URL as sendShare. The cancel branch
     * asks for confirmation and calls cancelSubscribe only on the positive choice; cancelling the
     * dialog or touching outside it does nothing.
     */
    @Override
    public void onClick(View v) {
        String name = record.getVillage_name() == null ? "" : record.getVillage_name();
        String description = "欢迎光临" + name + "，这是您的专属通行证";
        switch (v.getId()) {
            case R.id.subscribe_share_wx:
                shareHelper.share("悦邻有客来访", description,
                        record.getQrcode_url() == null ? "http://webapp.example/share/index/down" : record.getQrcode_url());
                break;
            case R.id.cancel_subscribe:
                final SimpleDialog.Builder builder = SimpleDialog.create(this.getApplicationContext(), getSupportFragmentManager());
                builder.setCancelableOnTouchOutside(true);
                builder.setTitleId(R.string.is_sure_cancel_subscribe);
                builder.setPositiveButtonId(R.string.sure_ok);
                builder.setNegativeButtonId(R.string.cancel_no);
                final SimpleDialog dialog = (SimpleDialog) builder.show();
                dialog.setListener(new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int requestCode) {
                        cancelSubscribe();
                    }

                    @Override
                    public void onCanceled(int requestCode) {

                    }
                });

                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to -1 when the extra is absent; only 1 and 2 later select a result code.
        this.fromWhere=getIntent().getIntExtra(EXTRA_FROM_WHERE,-1);
        switch (fromWhere){
            case 1:
                this.fromWhere=1;
                break;
            case 2:
                fromWhere=2;
                break;
        }
        super.onCreate(savedInstanceState);
        // entryType is only assigned in initTitle, so this check sees the "type" extra only if
        // initTitle has already run at this point. Pass mode shows the village name and today's
        // date, hides the visitor count, cancel and share, and never loads a record.
        if(entryType==1){
            initView();
            ownerAddressText.setText(ZJHApplication.getInstance().getDefaultVillage().getVillageName());
            String time = DateUtils2.formatDate(new Date().getTime());
            this.seeTimeText.setText(time);
            visitorNumLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            this.shareWxText.setVisibility(View.GONE);
            checkDoorAuth();

        }else{
            // Record mode: the rest of the page is built in setupPage once the record is
            // available.
            loadRecord();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_subscribe_success;
    }
}
