/*
 * Home screen fragment that fills a fixed grid of eight service shortcuts, then requests the menu
 * tree and the user's project list, and repeats both requests on pull-down refresh or when the
 * "bind_cottage" preference is set. The project list drives the header: applyProjects picks the
 * stored default village if it is in the list, otherwise the first entry, saves that choice on the
 * application object and requests a project token, which is written to preferences. Tapping the
 * header opens a picker whose positions index into projects. Tapping the right-hand image opens
 * the scanner once camera permission is held.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.bridge.javaBean.JavaMenuBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectBean;
import com.lorvivia.zjh.bridge.javaBean.JavaTestMenuBean;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.home.card.ServiceIconAdapter;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.dialog.UpdateDialog;
import com.lorvivia.zjh.ui.view.marquee.MarqueeView;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.first_fragment_ScrollView)
    PullToRefreshScrollView mScrollView;

    @BindView(R.id.first_fragment_top_textView)
    TextView mVillageName;

    @BindView(R.id.first_fragment_top_right_img)
    ImageView mRightImg;

    @BindView(R.id.rcv_main_service)
    RecyclerView mRcvMainService;
    @BindView(R.id.marqueeView)
    MarqueeView<LinearLayout, MainServiceCardBean> marqueeView;
    @BindView(R.id.tv_is_unread)
    TextView mTvIsUnread;

    private String seq;
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver statusReceiver;
    private DataObserver dataObserver;
    private MainActivity activity;
    /**
     * Id of the project shown in the header. resetVillageName sets it to 0, and the picker
     * compares against it to skip re-selecting the same project.
     */
    private long villageId;
    /**
     * Names parallel to projects, or null when the list is empty. The switch arrow and the picker
     * only appear when it holds two or more names.
     */
    private String[] villageNames;
    /**
     * Set by setUserVisibleHint and read in onResume to decide whether to report a page start.
     */
    private boolean userVisible;
    private LoginJsonBean loginInfo;
    private ServiceIconAdapter serviceAdapter;
    /**
     * Backing list handed to serviceAdapter. initServices clears and refills this same instance,
     * so the adapter keeps seeing it.
     */
    private List<ServiceBean> services = new ArrayList<>();

    /**
     * Set in loadMenu to the whole child list of the HOME_PAGE node, and only when one of those
     * children has code TOP_MENU.
     */
    private List<JavaMenuBean> menus;
    /**
     * Replaced by each project load that applyProjects accepts. Dialog positions index into it, so
     * its order must match villageNames.
     */
    private List<JavaProjectBean> projects = new ArrayList<>();


    /**
     * First load on creation. It makes the same two requests as refresh, but without the network
     * check or toast.
     */
    private void initData() {
        loadMenu();
        loadProjects();

    }

    private void loadMenu() {
        // Null when no mobile number was ever saved under this key.
        String mobile = SPUtils.getInstance().getString("last_input_mobile", null);
        BusinessApi.getInstance().getTestMenu(mobile, new ResponseCallback<JavaTestMenuBean>() {
            @Override
            public void onSuccess(JavaTestMenuBean response) {
                // Called on both success and error so the pull indicator stops. With two requests
                // in flight, the first reply already ends it.
                mScrollView.onRefreshComplete();
                if (response != null) {
                    List<JavaMenuBean> tabMenu = response.getTabMenu();
                    // Stores the list holding TOP_MENU, not the TOP_MENU node itself. A second
                    // TOP_MENU child just assigns the same list again.
                    for (JavaMenuBean menuBean : tabMenu) {
                        String code = menuBean.getCode();
                        if ("HOME_PAGE".equals(code)) {
                            for (JavaMenuBean menuBean1 : menuBean.getChildren()) {
                                if ("TOP_MENU".equals(menuBean1.getCode())) {
                                    menus = menuBean.getChildren();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Request call, ResponseException errorInfo) {
                mScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Time in ms of the last call applyProjects accepted. It starts at 0, so the first call always
     * passes the 100 ms check.
     */
    private long lastRefreshTime = 0;

    private void loadProjects() {

        BusinessApi.getInstance().getProjects(new ResponseCallback<List<JavaProjectBean>>() {
            @Override
            public void onSuccess(List<JavaProjectBean> result) {
                mScrollView.onRefreshComplete();
                // projects is replaced in applyProjects only when the call is not dropped as too
                // soon.
                applyProjects(result);
            }

            @Override
            public void onError(Request call, ResponseException errorInfo) {
                mScrollView.onRefreshComplete();
                // On failure the header falls back to a fixed name. projects, villageNames and
                // villageId keep their previous values.
                mVillageName.setText("邻家社区");
            }
        });

    }

    /**
     * The order here is the grid order. With four columns the eight entries form two rows, and
     * "更多" ends up last. Each entry pairs a label with an in-app URI.
     */
    private void initServices() {
        services.clear();
        services.add(new ServiceBean("门禁通行", "zanjiahao://opendoor"));
        services.add(new ServiceBean("报事报修", "zanjiahao://workorder/new"));
        services.add(new ServiceBean("物业缴费", "zanjiahao://jiaofei/list"));
        services.add(new ServiceBean("托收签约", "zanjiahao://parklot"));
        services.add(new ServiceBean("有客来访", "zanjiahao://visitor/new"));
        services.add(new ServiceBean("临停预约", "zanjiahao://once"));
        services.add(new ServiceBean("自助抄表", "zanjiahao://meter"));
        services.add(new ServiceBean("更多", "zanjiahao://moreService"));
        if (serviceAdapter != null) {
            serviceAdapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        // Four columns: 8 services give 2 rows of 4.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        serviceAdapter = new ServiceIconAdapter(activity, R.layout.item_home_service, services, true);
        // Declares that item changes never resize the RecyclerView itself, so it can skip relayout
        // of its own bounds.
        mRcvMainService.setHasFixedSize(true);
        mRcvMainService.setLayoutManager(layoutManager);
        mRcvMainService.setAdapter(serviceAdapter);
        AppUtils.setBoldText(mVillageName);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        // Services are filled before the adapter exists, so the adapter's first draw already has
        // all eight entries. The notify in initServices is skipped here because serviceAdapter is
        // still null.
        initServices();
        initRecycler();
        initData();
        setupRefresh();
        showCrashDialog();

    }

    /**
     * Acts only while loginInfo is set and only when the stored flag reads false. It writes true
     * before calling onUserOpenFailed, so a later notification for that write finds true and does
     * nothing.
     */
    SPUtils.OnPrefsChangedListener prefsListener = new SPUtils.OnPrefsChangedListener() {
        @Override
        public void onPrefsChanged(SharedPreferences prefs, String key) {
            if (loginInfo == null) {
                return;
            }

            if (key.equals("user_open_failed") && !SPUtils.getInstance().getBoolean("user_open_failed",
                    false)) {
                SPUtils.getInstance().putBoolean("user_open_failed", true);
                onUserOpenFailed();
            }

        }
    };

    public void onUserOpenFailed() {
    }


    /**
     * Only pull-down does work; the pull-up handler is empty.
     */
    private void setupRefresh() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }


    /**
     * Shows the update dialog once: only when the crash flag is set and the version changed. The
     * flag is cleared after showing. If the version has not changed, the flag stays set for a
     * later launch.
     */
    private void showCrashDialog() {
        if (SPUtils.getInstance().getBoolean("IsCrashed", false)
                && WindowUtils.hasVersionChanged(getContext())) {
            new UpdateDialog(activity).show();
            SPUtils.getInstance().putBoolean("IsCrashed", false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_home, container,
                false);
        // Fills the @BindView fields and wires onClick. No view field may be touched before this
        // runs.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Matches the picker rule. With fewer than two names there is no arrow and 15 dp padding on
     * each side. Otherwise a 14×10 dp arrow sits to the right of the text with a 6 dp gap and no
     * padding.
     */
    private void updateVillageDrawable() {
        if (villageNames == null || villageNames.length <= 1) {
            mVillageName.setCompoundDrawables(null, null, null, null);
            mVillageName.setPadding(AppUtils.dpToPx(activity, 15), 0, AppUtils.dpToPx(activity, 15), 0);
        } else {
            Drawable drawable =  ContextCompat.getDrawable(this.getContext(),R.drawable.icon_switch_triangle);
            drawable.setBounds(0, 0, AppUtils.dpToPx(activity, 14), AppUtils.dpToPx(activity, 10));
            mVillageName.setCompoundDrawables(null, null, drawable, null);
            mVillageName.setPadding(0, 0, 0, 0);
            mVillageName.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 6));
        }
    }

    /**
     * Each receiver is set to null after unregistering, so a repeated call does not unregister it
     * twice. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (dataObserver != null) {
            CommunityMessage2Dao.getInstance().removeObserver(dataObserver);
        }

        SPUtils.getInstance().unregisterListener(prefsListener);


        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (statusReceiver != null) {
            activity.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        super.onDestroy();
    }

    private void resetVillageName() {
        mVillageName.setText(getString(R.string.app_name));
        villageId = 0;
    }

    /**
     * Example: an accepted call at t=1000 ms makes a call at 1050 return early. A call at 1100
     * passes, because 1100−1000 is not below 100.
     */
    private void applyProjects(List<JavaProjectBean> result) {

        /*
         * Ignore calls arriving within 100 ms of the previous one
         */
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 100) {
            return;
        }
        lastRefreshTime = now;
        projects = result;

        DefaultVillage defaultVillage = ZJHApplication.getInstance()
                .getDefaultVillage();
        // An empty list clears the names, the header and the saved default village, and no token
        // is requested.
        if (result.size() < 1) {
            villageNames = null;
            resetVillageName();
            ZJHApplication.getInstance().saveDefaultVillage(null);
            ZJHApplication.getInstance().saveDefaultVillage(null);
        } else {
            villageNames = null;
            villageNames = new String[result.size()];
            int size = result.size();
            // Example: the default id is 7 and the list ids are [3,7,9]. The match at i=1 sets the
            // header and breaks. If no id matches, the check at i == size−1 falls back to the
            // first project.
            if (defaultVillage != null) {
                for (int i = 0; i < size; i++) {
                    JavaProjectBean village = result.get(i);
                    String name = village.getName();
                    villageNames[i] = name;
                    if (defaultVillage.getVillageID().equals(village.getId())) {
                        mVillageName.setText(name);
                        villageId = defaultVillage.getVillageID();
                        ZJHApplication.getInstance().saveDefaultVillage(
                                new DefaultVillage(name, villageId));
                        break;
                    }
                    if (i == size - 1) {
                        JavaProjectBean village1 = result.get(0);//取第一个小区
                        mVillageName.setText(village1.getName());
                        villageId = village1.getId();
                        ZJHApplication.getInstance().saveDefaultVillage(
                                new DefaultVillage(village1.getName(), villageId));
                    }
                }
            } else {
                JavaProjectBean first = result.get(0);
                mVillageName.setText(first.getName());
                villageId = result.get(0).getId();
                ZJHApplication
                        .getInstance()
                        .saveDefaultVillage(new DefaultVillage(first.getName(), first.getId()));
            }
            // Refills every name, because a break in the match loop leaves the later entries null.
            for (int i = 0; i < size; i++) {
                villageNames[i] = result.get(i).getName();
            }
            updateVillageDrawable();
            // Requests a token for whichever project was just chosen.
            fetchLoginToken(villageId);
        }
    }




    @OnClick({R.id.first_fragment_top_right_img,
            R.id.first_fragment_top_textView})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_fragment_top_right_img:
                openScanner();
                break;
            case R.id.first_fragment_top_textView:
                showVillageDialog();
                break;
        }
    }


    private void openScanner() {
        // Without camera permission this tap only asks for it with request code 100 and does not
        // open the scanner.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), ScanCodeActivity.class);
            // Tags the scanner launch with its origin and passes seq along.
            intent.putExtra("come_from_where", "reward");
            intent.putExtra("seq", seq);
            startActivity(intent);
            AnalyticsHelper.fillCommonProperties(getActivity(), "home_scan", null);
        }

    }


    private void showVillageDialog() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showResToast(getContext(), R.string.network_unavailable);
            return;
        }

        // Needs at least two names; with one project there is nothing to switch to.
        if (villageNames == null || villageNames.length < 2) {
            return;
        }

        ListDialogFragment.show(activity,
                getString(R.string.please_select_village), villageNames,
                new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String data, int pos) {
                        // pos indexes projects directly. This relies on projects and villageNames
                        // coming from the same accepted load.
                        JavaProjectBean projectBean = projects.get(pos);
                        long villageID = projectBean.getId();
                        String villageName = projectBean.getName();
                        // The header is rewritten before the same-id check, so picking the current
                        // project changes nothing else.
                        mVillageName.setText(villageName);
                        if (villageID == villageId) {
                            return;
                        }
                        villageId = villageID;
                        DefaultVillage defaultVillage = new DefaultVillage(
                                villageName, villageId);
                        ZJHApplication.getInstance().saveDefaultVillage(
                                defaultVillage);
                        fetchLoginToken(villageId);

                    }
                });
    }

    /**
     * Sends the stored login token and the current villageId field. A reply with an empty token
     * leaves the saved token unchanged, and errors are ignored.
     */
    private void fetchLoginToken(long projectId) {

        String loginToken = BusinessApi.getInstance().getLoginToken();
        BusinessApi.getInstance().getProjectToken(loginToken, villageId, new ResponseCallback<JavaLoginTokenBean>() {
            @Override
            public void onSuccess(JavaLoginTokenBean response) {
                if (TextUtils.isEmpty(response.getToken())) {
                    return;
                }
                SPUtils.getInstance().putString("java_login_token", response.getToken());
            }

            @Override
            public void onError(Request call, ResponseException errorInfo) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page start is reported only if the last visibility hint said visible.
        if (userVisible) {
            AnalyticsHelper.onPageStart(getActivity(), "home");
        }

        // Here the flag is cleared and the reload it asks for is started.
        boolean isBindCottage = SPUtils.getInstance().getBoolean("bind_cottage", false);
        // The flag is cleared before refresh, so the reload runs once even if setUserVisibleHint
        // also sees it. If the network is down, refresh returns early and the cleared flag is not
        // retried.
        if (isBindCottage) {
            SPUtils.getInstance().putBoolean("bind_cottage", false);
            refresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported on every pause, whatever the visibility hint.
        AnalyticsHelper.onPageEnd(getActivity(), "home");
    }

    /**
     * Without a network it only shows a toast, and neither request is sent.
     */
    public void refresh() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showResToast(getContext(), R.string.network_unavailable);
            return;
        }

        loadMenu();
        loadProjects();

    }


    /**
     * Mirrors onResume for pager-driven visibility. It reports page start or end, and consumes the
     * bind_cottage flag the same way.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            AnalyticsHelper.onPageStart(getActivity(), "home");
            boolean isBindCottage = SPUtils.getInstance().getBoolean("bind_cottage", false);
            if (isBindCottage) {
                SPUtils.getInstance().putBoolean("bind_cottage", false);
                refresh();
            }
        } else {
            AnalyticsHelper.onPageEnd(getActivity(), "home");
        }
    }
}
