/*
 * Shows a service screen as two four-column grids, one for recently used services and one for
 * basic services. onCreate first fills the grids from the home data cached in the application
 * object, then requests fresh data for the current village id, re-binds it and saves it as the new
 * cache. bindServices is the shared path for both sources: it patches the icons and names of the
 * locally stored services from the fetched lists, writes them back through ServiceDao, and caps
 * the recent list at four. initView must run before any binding, because bindServices and refresh
 * notify the adapters it creates.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.db.dao.ServiceDao;
import com.lorvivia.zjh.home.card.ServiceIconDefaultAdapter;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MoreServiceActivity extends BaseActivity {

    @BindView(R.id.rcv_least_use)
    RecyclerView mRcvLeastUse;

    @BindView(R.id.rcv_base_service)
    RecyclerView mRcvBaseService;

    @BindView(R.id.rcv_recomment_service)
    RecyclerView mRcvRecommondService;

    private List<ServiceBean> baseServices = new ArrayList<>();
    private List<ServiceBean> leastUseServices = new ArrayList<>();
    private List<ServiceBean> recommondServices = new ArrayList<>();

    private ServiceIconDefaultAdapter baseServiceAdapter;//基础服务
    private ServiceIconDefaultAdapter leastUseAdapter;//最近使用的服务

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar("", "更多", null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initView builds the adapters, and the adapters
        // must exist before loadCachedServices notifies them; initData runs last so the network
        // result replaces the cached display.
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        initView();
        loadCachedServices();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_more_service;
    }


    /**
     * Rebuilds the recent list straight from the database, without the icon patching done in
     * bindServices, and keeps at most the first four entries: 6 saved services give entries 0 to
     * 3, 2 give both, and none or null leaves the list empty. Requires initView to have run.
     */
    public void refresh() {
        leastUseServices.clear();
        List<ServiceBean> serviceBeans = ServiceDao.getInstance().getServicesByVillage();
        if (serviceBeans != null && serviceBeans.size() > 3) {
            for (int i = 0; i < 4; i++) {
                leastUseServices.add(serviceBeans.get(i));
            }
        } else if (serviceBeans != null && serviceBeans.size() > 0) {
            leastUseServices.addAll(serviceBeans);
        }
        leastUseAdapter.notifyDataSetChanged();
    }

    private void loadCachedServices() {
        // This value may be null before any successful fetch has been cached; bindServices then
        // returns without touching the lists.
        FirstMainBean firstMainBean = ZJHApplication.getInstance().getFirstMainData();
        bindServices(firstMainBean);
    }

    /**
     * 根据接口数据绑定服务列表
     *
     * @param firstMainBean
     */
    private void bindServices(FirstMainBean firstMainBean) {
        if (firstMainBean == null) {
            return;
        }
        // The recent list is rebuilt only when the response carries a home service list; otherwise
        // it keeps its current contents.
        if (firstMainBean.getHome_service() != null) {

            leastUseServices.clear();

            DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();

            // Stays null when no default village is set, which sends control to the fallback below
            // that shows every home service.
            List<ServiceBean> svbeans = null;
            if (village != null) {
                svbeans = ServiceDao.getInstance().getServicesByVillage();
                if (svbeans != null && svbeans.size() > 0) {
                    // For each saved service, a matching service_url first in the basic list and
                    // then in the home list overwrites its icon and name; because the home list is
                    // applied second, a url found in both lists takes the home entry's values.
                    for (int j = 0; j < svbeans.size(); j++) {
                        //修复本地数据库中保存的服务的图标
                        if (firstMainBean.getBasics_service() != null && firstMainBean.getBasics_service().size() != 0) {
                            for (int i = 0; i < firstMainBean.getBasics_service().size(); i++) {
                                if (firstMainBean.getBasics_service().get(i).getService_url().equals(svbeans.get(j).getService_url())) {
                                    svbeans.get(j).setIco(firstMainBean.getBasics_service().get(i).getIco());
                                    svbeans.get(j).setService_name(firstMainBean.getBasics_service().get(i).getService_name());
                                }
                            }
                        }
                        //修复本地数据库中保存的服务的图标
                        if (firstMainBean.getHome_service() != null && firstMainBean.getHome_service().size() != 0) {
                            for (int i = 0; i < firstMainBean.getHome_service().size(); i++) {
                                if (firstMainBean.getHome_service().get(i).getService_url().equals(svbeans.get(j).getService_url())) {
                                    svbeans.get(j).setIco(firstMainBean.getHome_service().get(i).getIco());
                                    svbeans.get(j).setService_name(firstMainBean.getHome_service().get(i).getService_name());
                                }
                            }
                        }

                        // Written back whether or not a match was found, so every saved service
                        // for the village is updated once per bind.
                        ServiceDao.getInstance().updateIcon(svbeans.get(j));
                    }

                }
            }

            // Uses the same four-item cap as refresh: 5 saved services show the first four and 3
            // show all three, while with no saved services the whole home list is shown without a
            // cap.
            if (svbeans != null && svbeans.size() > 0) {
                int size = 4;
                if (svbeans.size() <= 4) {
                    size = svbeans.size();
                }
                for (int i = 0; i < size; i++) {
                    leastUseServices.add(svbeans.get(i));
                }
            } else {
                leastUseServices.addAll(firstMainBean.getHome_service());
            }
            leastUseAdapter.notifyDataSetChanged();
        }

        //基础服务
        if (firstMainBean.getBasics_service() != null) {
            // Basic services are replaced wholesale from the response; a response without that
            // list leaves the previous grid in place.
            baseServices.clear();
            baseServices.addAll(firstMainBean.getBasics_service());
            baseServiceAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {

        long villageId = ZJHApplication.getInstance().getVillageId();
        // On success the result is re-bound and then cached, so the next launch starts from this
        // data through loadCachedServices; on error, whatever the cache displayed stays on screen.
        BusinessApi.getInstance().getMoreServices(villageId, new ResponseCallback<FirstMainBean>() {
            @Override
            public void onSuccess(FirstMainBean result) {

                bindServices(result);
                //保存缓存
                ZJHApplication.getInstance().saveFirstMainData(result);

            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });

    }


    /**
     * 初始化View
     */
    private void initView() {
        // Both grids use four columns, so the recent list, which is capped at four, fits in one
        // row.
        GridLayoutManager leastUseManager = new GridLayoutManager(this, 4);
        mRcvLeastUse.setLayoutManager(leastUseManager);
        mRcvLeastUse.setHasFixedSize(true);
        // The adapters are built over the activity's list fields, and the rest of the class
        // updates them by clearing and refilling these same lists before calling
        // notifyDataSetChanged, so the fields must not be reassigned.
        leastUseAdapter = new ServiceIconDefaultAdapter(this, R.layout.item_more_service, leastUseServices);
        mRcvLeastUse.setAdapter(leastUseAdapter);

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRcvBaseService.setLayoutManager(manager);
        mRcvBaseService.setHasFixedSize(true);
        baseServiceAdapter = new ServiceIconDefaultAdapter(this, R.layout.item_more_service, baseServices);
        mRcvBaseService.setAdapter(baseServiceAdapter);

        GridLayoutManager recommondLayoutManager = new GridLayoutManager(this, 4);

    }
}
