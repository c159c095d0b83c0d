/*
 * Lets the user write a point for the topic id given in the "topic_id" extra, with a character
 * counter out of 200, attach photos, and submit it through BusinessApi.createPoint. On success it
 * builds a local PointDetailsBean from the returned point id, the text and the selected image
 * paths, and returns it as JSON in the result intent. It also starts an ImageSaveTask, which
 * caches compressed copies on a background thread and then hands the images to uploadTopicImages
 * through LocalAsyncExecutor for rescaling and upload. submitTopic sets imagePaths and
 * pictureCount, which buildPointDetails reads afterwards.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.bridge.SimpleDataBean;
import com.lorvivia.zjh.api.FileUploader;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.looper.LocalAsyncExecutor;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CreateCommunityTopicActivity extends BaseActivity {

    @BindView(R.id.et_create_community_input_content)
    EditText mInputContent;
    @BindView(R.id.tv_create_community_input_text_limit)
    TextView mInputTextLimit;
    @BindView(R.id.ps_create_community_photo_select_view)
    PhotoSelectView mPhotoSelectView;
    @BindString(R.string.number_by_number)
    String mNumberString;
    @BindView(R.id.tv_image_num)
    TextView mTvImageNum;

    /**
     * -1 marks a missing extra; initView then shows a toast and closes the activity.
     */
    private int topicId = -1;
    /**
     * Set by submitTopic from the photo view's list and reused by buildPointDetails for img_num
     * and for choosing the one-picture or many-picture branch.
     */
    private int pictureCount;
    private List<String> imagePaths;
    /**
     * Counts the images for the "x/9" label. It is updated only in onActivityResult and is
     * separate from PhotoSelectView's own list.
     */
    private int imageTotal;

    /**
     * 根据发布结果构造本地观点数据
     *
     * @param result the SimpleDataBean result
     * @return the built point details
     */
    private PointDetailsBean buildPointDetails(SimpleDataBean result, String postContent) {
        // Combines the server's point id with the posted text, the current login user and the
        // default village's name into a bean shaped like a fetched point.
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        PointDetailsBean tempDetails = new PointDetailsBean();
        tempDetails.setPoint_id(result.getPoint_id());
        tempDetails.setContent(postContent);
        tempDetails.setImg_num(pictureCount);
        // create_time is stored in seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
        tempDetails.setCreate_time(System.currentTimeMillis() / 1000);
        tempDetails.setVillage_name(ZJHApplication.getInstance().getDefaultVillage().getVillageName());
        PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
        sender.setUser_id(loginInfo.getUserID());
        sender.setTruename(loginInfo.getTruename());
        sender.setNickname(loginInfo.getNickname());
        sender.setUserPhoto(loginInfo.getUserPhoto());
        // Only a sex value exactly equal to "女" maps to "MM"; any other value, including null,
        // maps to "GG".
        sender.setSex("女".equals(loginInfo.getSex()) ? "MM" : "GG");
        tempDetails.setSender(sender);
        
        List<PointDetailsBean.PicturesBean> pictures = new ArrayList<>();
        if (pictureCount > 0) {
            // With one picture, inJustDecodeBounds makes decodeFile read only the image header and
            // fill outWidth and outHeight without loading pixels. Any exception is logged, and the
            // pictures list is then set empty.
            if (pictureCount == 1) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    String localUrl = imagePaths.get(0);
                    // A single path starting with "file://" has its file scheme cropped before being
                    // wrapped again as a file URL.
                    if (!TextUtils.isEmpty(localUrl) && localUrl.toLowerCase().startsWith("file://")) {
                        localUrl = Scheme.FILE.removePrefix(localUrl);
                    }
                    // The path has been stripped of its file scheme, because decodeFile needs a
                    // plain path; the scheme is added back for the stored url.
                    BitmapFactory.decodeFile(localUrl, opts);
                    PointDetailsBean.PicturesBean bean = new PointDetailsBean.PicturesBean();
                    bean.setHeight(opts.outHeight);
                    bean.setWidth(opts.outWidth);
                    bean.setUrl(Scheme.FILE.addPrefix(localUrl));
                    pictures.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With several pictures only the url is recorded, with no size. Each path gets the
                // file scheme unless it already starts with it (compared case-insensitively).
                for (String url : imagePaths) {
                    if (!url.toLowerCase().startsWith("file://")) {
                        url = Scheme.FILE.addPrefix(url);
                    }
                    PointDetailsBean.PicturesBean bean = new PointDetailsBean.PicturesBean();
                    bean.setUrl(url);
                    pictures.add(bean);
                }
            }
            tempDetails.setPictures(pictures);
        }
        return tempDetails;
    }

    /**
     * 保存上传图片到本地缓存中
     *
     * @param topicId the topic id
     * @param images  the image list
     */
    private void saveImagesToCache(Long topicId, List<String> images) {
        if (images == null) return;
        final int imageCount = images.size();
        for (int i = 0; i < imageCount; i++) {
            String localPath = images.get(i);
            if (localPath.startsWith("file://")) {
                localPath = Scheme.FILE.removePrefix(localPath);
            }
            // Missing files are skipped, but i still names the output, so file names keep the
            // original positions. For example, if image 1 is missing, image0.jpg and image2.jpg
            // are written.
            if (!new File(localPath).exists()) continue;
            String fileName = "image" + i + ".jpg";
            // Each id gets its own folder under tempCacheDir, so images of different points do not
            // overwrite each other.
            String path = AppConstants.FilePaths.tempCacheDir + "/" + topicId;
            FileUtils.saveBitmap(path + "/" + fileName, BitmapUtils.loadCompressedBitmap(localPath), null);
        }
    }

    /**
     * 压缩上传图片并保存到本地缓存中
     *
     * @param topicId the topic id
     * @param images  the image list
     */
    private List<File> compressImages(Long topicId, List<String> images) throws IOException {
        List<File> imageList = new ArrayList<>();
        final int imageCount = images.size();
        for (int i = 0; i < imageCount; i++) {
            String localPath = images.get(i);
            if (localPath.startsWith("file://")) {
                localPath = Scheme.FILE.removePrefix(localPath);
            }
            if (!new File(localPath).exists()) continue;
            String fileName = "image" + i + ".jpg";
            // Writes into the same folder and file names that saveImagesToCache uses for this id.
            String path = AppConstants.FilePaths.tempCacheDir + "/" + topicId;
            Bitmap bitmap = BitmapUtils.loadBitmapScaled(localPath, 480, 800, 50);
            BitmapUtils.saveBitmapAsJpeg(path, bitmap, fileName);
            // The bitmap is recycled right after saving, so only one decoded image is held in
            // memory at a time.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Only files that exist after saving are returned, so an image whose save failed is
            // left out of the upload.
            File compressImage = new File(path, fileName);
            if (compressImage.exists()) {
                imageList.add(compressImage);
            }
        }
        return imageList;
    }

    private void uploadPictures(PointDetailsBean bean) {
        long pointId = bean.getPoint_id() == 0 ? 0L : bean.getPoint_id();
        List<PointDetailsBean.PicturesBean> pictures = bean.getPictures();
        // Without pictures no ImageSaveTask is started, so nothing is cached or uploaded.
        if (pictures != null && pictures.size() > 0) {
            List<String> imagePaths = new ArrayList<>();
            for (PointDetailsBean.PicturesBean picturesBean : pictures) {
                // Null entries are skipped; the urls here carry the file scheme that
                // buildPointDetails added.
                if (picturesBean == null) continue;
                imagePaths.add(picturesBean.getUrl());
            }
            new ImageSaveTask(pointId, imagePaths).execute();
        }
    }

    /**
     * 上传图片
     *
     * @param topicId the id
     * @param images  the images
     */
    private void uploadTopicImages(final Long topicId, final List<String> images) {
        // A null list does nothing. Compression errors, including IOException, are caught and
        // logged below, and nothing is uploaded.
        if (images == null) return;
        try {
            List<File> files = compressImages(topicId, images);
            // onAfter and onSuccess do nothing; only an error triggers FileUploader.uploadAll.
            FileUploader.uploadImages("topic", topicId, files, new ResponseCallback<String>() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    FileUploader.uploadAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mPhotoSelectView.setDeleteable(true);
        // topic categories
        getResources().getStringArray(R.array.community_tab_items);
    }

    private void initView() {
        ButterKnife.bind(this);
        // The early return after finish keeps the counter and text listener from being set up for
        // an activity that is closing.
        topicId = getIntent().getIntExtra("topic_id", -1);
        if (topicId == -1) {
            ToastUtils.showTextToast(this, "不能正常发布观点,请重试..");
            finish();
            return;
        }
        mTvImageNum.setText("上传图片 " + imageTotal + "/9");
        mInputTextLimit.setText(String.format(mNumberString, 0, 200));// init text limit
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int actualNum = s.length();
                // The counter turns red from 195 characters on (194 stays the normal colour) and
                // always shows the current length against 200 through mNumberString.
                if (actualNum >= 195) {
                    mInputTextLimit.setTextColor(ContextCompat.getColor(CreateCommunityTopicActivity.this, R.color.red_text));
                } else {
                    mInputTextLimit.setTextColor(ContextCompat.getColor(CreateCommunityTopicActivity.this, R.color.text_color7));
                }
                mInputTextLimit.setText(String.format(mNumberString, actualNum, 200));
            }
        });
    }

    public void submitTopic() {
        // Content is trimmed first, so text made only of whitespace is rejected as empty.
        final String postContent = this.mInputContent.getText().toString().trim();
        if (TextUtils.isEmpty(postContent)) {
            ToastUtils.showResToast(getApplicationContext(), R.string.say_some_what);
            return;
        }
        // The publish button stays disabled until onAfter, so a second createPoint cannot be sent
        // while one is pending.
        mTitleBuilder.findView(R.id.title_right1).setClickable(false);
        Map<String, Object> map = new HashMap<>();
        map.put("village_id", ZJHApplication.getInstance().getVillageId());
        map.put("content", postContent);
        // This snapshot of the selected paths is what buildPointDetails later turns into pictures.
        imagePaths = mPhotoSelectView.getImagePathList();
        if (imagePaths != null && !imagePaths.isEmpty()) {
            pictureCount = imagePaths.size();
            map.put("img_num", pictureCount);
        } else {
            pictureCount = 0;
            map.put("img_num", 0);
        }
        map.put("topic_id", topicId);
        BusinessApi.getInstance().createPoint(map, new ResponseCallback<SimpleDataBean>() {
            @Override
            public void onBefore(Request call) {
                showSubmitDialog(R.string.submiting);
            }

            @Override
            public void onAfter() {
                dismissSubmitDialog();
                mTitleBuilder.findView(R.id.title_right1).setClickable(true);
            }

            @Override
            public void onSuccess(SimpleDataBean bean) {
                // A null response gives no result; the activity stays open, and onAfter still
                // re-enables the button.
                if (bean == null) return;
                final PointDetailsBean pointDetailsBean = buildPointDetails(bean, postContent);
                // The upload is started before finish; the task holds its own id and path list, so
                // it does not depend on views that are going away.
                uploadPictures(pointDetailsBean);
                Intent intent = new Intent();
                // The caller receives the point as Gson JSON under "point_bean" with RESULT_OK.
                intent.putExtra("point_bean", new Gson().toJson(pointDetailsBean));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // On error the activity stays open, so the user can retry with the same text and
                // images.
                ToastUtils.showTextToast(CreateCommunityTopicActivity.this, "发布观点失败,请重试..");
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The left button goes back, and the right "publish" text calls submitTopic. Its view id,
        // title_right1, is the one submitTopic disables and onAfter re-enables.
        mTitleBuilder.setTitleBar(0,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                getString(R.string.publish_community_topic),
                0, 0,
                getString(R.string.publish), null,
                new View.OnClickListener() {//发帖
                    @Override
                    public void onClick(View v) {
                        submitTopic();
                    }
                }, null);
        TextView rightView = (TextView) mTitleBuilder.findView(R.id.title_right1);
        rightView.setTextColor(getResources().getColor(R.color.color_3BD7D7));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, before any change to the images or the count
        // label.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 5 replaces the whole image set, and the count becomes the new list
            // size.
            case 5:
                if (data == null) return;
                List<String> newImages = data.getStringArrayListExtra("edit_result");//获取选择图片list
                if (newImages != null) {
                    mPhotoSelectView.setImages(newImages);
                    imageTotal = newImages.size();
                }
                break;
            // Request code 34121 adds the photo view's capture path and counts one more image.
            case 34121:
                mPhotoSelectView.addFileImage(mPhotoSelectView.getCapturePath());
                imageTotal++;
                break;
            // Each returned path is appended and the count grows by the batch size, so 2 images
            // plus a batch of 3 shows 5/9.
            case 34658:
                if (data == null) return;
                List<String> moreImages = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                if (moreImages != null) {
                    for (String img : moreImages) {
                        mPhotoSelectView.addFileImage(img);
                    }
                    imageTotal += moreImages.size();
                }
                break;
            // Other request codes go to the base class, but the label below is still refreshed.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
        mTvImageNum.setText("上传图片 " + imageTotal + "/9");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the fields are bound, and a missing topic id has already ended
        // the activity, before initData touches mPhotoSelectView.
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_community_topic;
    }

    /**
     * Runs saveImagesToCache off the main thread, then, in onPostExecute, posts uploadTopicImages
     * to LocalAsyncExecutor with the same id and paths. The field named topicId holds the point id
     * passed by uploadPictures.
     */
    private class ImageSaveTask extends AsyncTask<Void, Void, Void> {

        private Long topicId;
        private List<String> imagePaths;

        public ImageSaveTask(Long topicId, List<String> imagePaths) {
            this.topicId = topicId;
            this.imagePaths = imagePaths;
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveImagesToCache(topicId, imagePaths);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LocalAsyncExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    uploadTopicImages(topicId, imagePaths);
                }
            });
        }
    }
}
