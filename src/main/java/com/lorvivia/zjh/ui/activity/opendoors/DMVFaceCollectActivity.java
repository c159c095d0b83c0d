/*
 * Shows the user's stored face images in a grid, opens a screen to add a face and deletes faces
 * from the grid. The intent extra "type", read in onCreate, decides which server calls loadData
 * and deleteFaceItem make. For type 1 the choice also depends on
 * OpenDoorManager.isAccessControlProject. Each server reply is handled off the UI thread, and only
 * a Runnable posted with runOnUiThread touches faceList and the adapter. Returning with RESULT_OK
 * from the add screen under request code 101 runs loadData again, so a newly added face appears
 * without reopening the screen.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.dmv.FaceData;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DMVFaceCollectActivity extends BaseActivity {

    @BindView(R.id.title_left)
    TextView mTitleLeft;
    @BindView(R.id.btn_take_picture)
    Button mBtnTakePicture;
    @BindView(R.id.list_face)
    RecyclerView mListViewFace;

    /**
     * Defaults to 0 when the extra is absent. Only 1 and 2 choose a load and delete path; any
     * other value makes loadData and deleteFaceItem do nothing, so the grid stays empty.
     */
    private int faceType;
    /**
     * Handed to FaceAdapter in initView and after that only cleared, refilled or shrunk in place,
     * never reassigned.
     */
    private List<FaceData> faceList = new ArrayList<>();
    private FaceAdapter faceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and initListener, which dereference the bound views.
        ButterKnife.bind(this);
        // Read before loadData, which branches on it.
        faceType = getIntent().getIntExtra("type", 0);
        initView();
        // Runs after initView so that faceAdapter already exists when a reply posts
        // notifyDataSetChanged.
        loadData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_dmv_face_collect;
    }

    private void initListener() {
        mBtnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFaceActivity();
            }
        });
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Three faces per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mListViewFace.setLayoutManager(gridLayoutManager);
        faceAdapter = new FaceAdapter(this, R.layout.item_dmv_face_image, faceList);
        mListViewFace.setAdapter(faceAdapter);
    }

    private void loadData() {
        // Type 1 loads by the stored mobile number or by village, depending on the project kind;
        // type 2 loads through queryYuemianFaces by village.
        if (faceType == 1) {
            loadFaceListByMobile();
        } else if (faceType == 2) {
            loadFaceListByUser();
        }
    }

    /**
     * 获取已录入的人脸数据
     */
    private void loadFaceListByMobile() {
        if (OpenDoorManager.getInstance().isAccessControlProject()) {
            // Uses the mobile number saved under the "last_input_mobile" preference key.
            String mobile = SPUtils.getInstance().getString("last_input_mobile", "");
            BusinessApi.getInstance().getJavaFaces(mobile, new ResponseCallback<List<FaceData>>() {
                @Override
                public void onSuccess(final List<FaceData> faceDataList) {
                    // A null or empty reply keeps the rows already on screen instead of clearing
                    // them. The list update and adapter notification are posted to the UI thread.
                    if (faceDataList != null && faceDataList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                faceList.clear();
                                faceList.addAll(faceDataList);
                                faceAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onError(Request request, ResponseException ex) {

                }
            });
        } else {
            // Projects that are not access-control projects are looked up by the application's
            // current village id instead of a mobile number.
            BusinessApi.getInstance().getFaces(ZJHApplication.getInstance().getVillageId(), new ResponseCallback<List<FaceData>>() {
                @Override
                public void onSuccess(final List<FaceData> faceDataList) {
                    if (faceDataList != null && faceDataList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                faceList.clear();
                                faceList.addAll(faceDataList);
                                faceAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onError(Request request, ResponseException ex) {

                }
            });
        }
    }

    private void loadFaceListByUser() {
        BusinessApi.getInstance().queryYuemianFaces(ZJHApplication.getInstance().getVillageId(), new ResponseCallback<List<FaceData>>() {
            @Override
            public void onSuccess(final List<FaceData> faceDataList) {
                // As in the other loaders, an empty or null reply does not clear faces that are
                // already shown.
                if (faceDataList != null && faceDataList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            faceList.clear();
                            faceList.addAll(faceDataList);
                            faceAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request, ResponseException ex) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that openAddFaceActivity starts both add screens with.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) { //如果是往界面添加人脸返回的，刷新列表
            loadData();
        }
    }

    private void openAddFaceActivity() {
        // Only the non-access-control add screen receives faceType as its "type" extra.
        if (OpenDoorManager.getInstance().isAccessControlProject()) {
            Intent intent = new Intent(this, AddJavaDMVFaceActivity.class);
            startActivityForResult(intent, 101);
        } else {
            Intent intent = new Intent(this, AddDMVFaceActivity.class);
            intent.putExtra("type", faceType);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * The row with this faceId is removed only after the server confirms the delete. A faceType
     * other than 1 or 2 sends no request.
     */
    public void deleteFaceItem(int faceId, int deletePosition) {
        if (faceType == 1) {
            deleteFace(faceId, deletePosition);
        } else if (faceType == 2) {
            deleteFaceRemote(faceId, deletePosition);
        }
    }

    /**
     * 删除人脸数据，成功后从列表中移除
     */
    private void deleteFace(final int faceId, final int position) {
        if (OpenDoorManager.getInstance().isAccessControlProject()) {
            // Wraps the single id in a one-element array for the batch delete call.
            BusinessApi.getInstance().deleteByIds(new int[]{faceId}, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the removal when the list was emptied while the request was
                            // in flight.
                            if (faceList == null || faceList.size() == 0) return;
                            removeFaceById(faceId);
                            faceAdapter.notifyDataSetChanged();
                            ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除成功");
                        }
                    });
                }

                @Override
                public void onError(Request request, ResponseException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除失败，请重试");
                        }
                    });
                }
            });
        } else {
            // The id is sent as a string together with the village id.
            BusinessApi.getInstance().deleteFamilyFace(ZJHApplication.getInstance().getVillageId(), String.valueOf(faceId), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removal goes by id rather than by the clicked position, so the right
                            // row is removed even if the list changed while the request ran.
                            removeFaceById(faceId);
                            faceAdapter.notifyDataSetChanged();
                            ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除成功");
                        }
                    });
                }

                @Override
                public void onError(Request request, ResponseException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除失败，请重试");
                        }
                    });
                }
            });
        }
    }

    /**
     * @param faceId   faceId
     * @param position 在集合中的position
     */
    private void deleteFaceRemote(final int faceId, final int position) {
        BusinessApi.getInstance().deleteYuemianFace(String.valueOf(faceId), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeFaceById(faceId);
                        faceAdapter.notifyDataSetChanged();
                        ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除成功");
                    }
                });
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showTextToast(DMVFaceCollectActivity.this, "人脸数据删除失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Removes only the first entry whose id matches and leaves the list unchanged if none does.
     * For ids [5, 9, 5] and faceId 5, only index 0 is removed, giving [9, 5].
     */
    private void removeFaceById(int faceId) {
        for (int i = 0; i < faceList.size(); i++) {
            if (faceList.get(i).getId() == faceId) {
                faceList.remove(i);
                return;
            }
        }
    }

    /**
     * Inner class so that convert can reach the activity's Glide context, deleteFaceItem and
     * faceAdapter.
     */
    public class FaceAdapter extends BaseRecyclerAdapter<FaceData> {
        public FaceAdapter(Context context, int layoutId, List<FaceData> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(RecyclerViewHolder holder, final List<FaceData> faces, final int position) {
            ImageView mImageFace = (ImageView) holder.getView(R.id.image_face);
            ImageView mImageDelete = (ImageView) holder.getView(R.id.image_delete);
            // The url is used first and the avatar only when url is null. If both are null, no
            // image load is started for this cell.
            if (faces.get(position).getUrl() != null) {
                com.bumptech.glide.Glide.with(DMVFaceCollectActivity.this).load(faces.get(position).getUrl()).into(mImageFace);
            } else {
                if (faces.get(position).getAvatar() != null) {
                    com.bumptech.glide.Glide.with(DMVFaceCollectActivity.this).load(faces.get(position).getAvatar()).into(mImageFace);
                }
            }
            mImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with id 0 is dropped from the adapter's list at once with no server
                    // call. Any other id goes through deleteFaceItem and is removed only after the
                    // server reports success.
                    if (faces.get(position).getId() != 0) {
                        DMVFaceCollectActivity.this.deleteFaceItem(faces.get(position).getId(), position);
                    } else {
                        faces.remove(position);
                        faceAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
