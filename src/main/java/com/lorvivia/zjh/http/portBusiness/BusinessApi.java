/*
 * Turns each app feature into one HTTP request. Every public method builds a RequestEntity from an
 * endpoint, a method kind and the caller's typed ResponseCallback, fills in parameters and hands
 * it to the shared HttpClient singleton. Two styles coexist: endpoints written as full URLs put
 * their parameters into the entity's own map and go through execute, while endpoints taken from
 * AppConstants.ApiUrls use Method.JSON, build separate body and header maps and go through
 * postWithData. The JSON style reads shared state on every call, the stored token through
 * getLoginToken and the current project through getProjectId, so a new login or project switch
 * affects the next request. Uploads go through request or send with a file map, and several calls
 * with no parameters use the inherited get helper.
 */
package com.lorvivia.zjh.http.portBusiness;

import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ActivityMessageBean;
import com.lorvivia.zjh.bridge.AddUserCarBean;
import com.lorvivia.zjh.bridge.ApplyPassResult;
import com.lorvivia.zjh.bridge.ArticleDetailBean;
import com.lorvivia.zjh.bridge.ArticleListBean;
import com.lorvivia.zjh.bridge.AssociatedPersonBean;
import com.lorvivia.zjh.bridge.AuthorizeisExitBean;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.bridge.BuyFlowerRecordListBean;
import com.lorvivia.zjh.bridge.CaptchaBean;
import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.bridge.CarParkingPayRecordBean;
import com.lorvivia.zjh.bridge.CarportMessageBean;
import com.lorvivia.zjh.bridge.ChargingPileStateBean;
import com.lorvivia.zjh.bridge.ChargingStartBean;
import com.lorvivia.zjh.bridge.ChargingStateBean;
import com.lorvivia.zjh.bridge.CityBean;
import com.lorvivia.zjh.bridge.CommodityDetailBean;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.bridge.CommodityType;
import com.lorvivia.zjh.bridge.CommunityTopicAndDynamicListBean;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.CommunityTopicListBean;
import com.lorvivia.zjh.bridge.CouponGoodsList;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DataCommunityBean;
import com.lorvivia.zjh.bridge.DeviceKeyUserRelationListVO;
import com.lorvivia.zjh.bridge.DrawResultBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicListBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.bridge.EmployeeQueryBean;
import com.lorvivia.zjh.bridge.ExpressListItemBean;
import com.lorvivia.zjh.bridge.FeeBean;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.GiftListBean;
import com.lorvivia.zjh.bridge.H5OffLineBean;
import com.lorvivia.zjh.bridge.HasGuanJiaBean;
import com.lorvivia.zjh.bridge.HouseCustListBean;
import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.bridge.LianDongTalkingListBean;
import com.lorvivia.zjh.bridge.LianDongUserInfo;
import com.lorvivia.zjh.bridge.ListDebtBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.LogisticsDetailsBean;
import com.lorvivia.zjh.bridge.MainCardDynamicBean;
import com.lorvivia.zjh.bridge.MouthEvaluateBean;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.bridge.PagedResultVO;
import com.lorvivia.zjh.bridge.ParkCarportBean;
import com.lorvivia.zjh.bridge.ParkLockStatus;
import com.lorvivia.zjh.bridge.ParkVillageBean;
import com.lorvivia.zjh.bridge.ParticipateDrawBean;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.bridge.PassListBean;
import com.lorvivia.zjh.bridge.PayForRecordBean;
import com.lorvivia.zjh.bridge.PaymentRecordListBean;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.bridge.ProjectSupplierConfigListVO;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.PropertyBillBean;
import com.lorvivia.zjh.bridge.PropertyTeamBean;
import com.lorvivia.zjh.bridge.PropertyVerifyBean;
import com.lorvivia.zjh.bridge.ProvinceCityDistrictBean;
import com.lorvivia.zjh.bridge.QuestionNaire;
import com.lorvivia.zjh.bridge.Questions;
import com.lorvivia.zjh.bridge.RegisterMobileBean;
import com.lorvivia.zjh.bridge.RoomVo;
import com.lorvivia.zjh.bridge.SatisfactionBean;
import com.lorvivia.zjh.bridge.SelectorCityListsBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.bridge.SimpleDataBean;
import com.lorvivia.zjh.bridge.StopCarRecordsBean;
import com.lorvivia.zjh.bridge.SuggestBean;
import com.lorvivia.zjh.bridge.SuggestionQuestionBeans;
import com.lorvivia.zjh.bridge.TopicAbstractBean;
import com.lorvivia.zjh.bridge.TopicDetailsBean;
import com.lorvivia.zjh.bridge.TopicListBean;
import com.lorvivia.zjh.bridge.UnitBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.bridge.UrlAuthorize;
import com.lorvivia.zjh.bridge.UsableCouponCountBean;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.bridge.VillageNoticeListBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.bridge.WalletAllBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.bridge.WalletOverviewBean;
import com.lorvivia.zjh.bridge.WalletRewardBean;
import com.lorvivia.zjh.bridge.WalletTradeBean;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.bridge.ZhenJiaIDBean;
import com.lorvivia.zjh.bridge.dmv.FaceData;
import com.lorvivia.zjh.bridge.dmv.VisitorPwdBean;
import com.lorvivia.zjh.bridge.javaBean.JavaCheckAccountBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectBean;
import com.lorvivia.zjh.bridge.javaBean.JavaTestMenuBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXBindBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXLoginTokenBean;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.data.http.builder.HttpRequestBuilder;
import com.lorvivia.zjh.data.http.callback.RequestListener;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.AppConstants;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 需求接口具体实现类
 */

public class BusinessApi extends RequestHelper {

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class only when getInstance
     * first reads it, and class initialization runs once, so exactly one BusinessApi is created
     * lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static BusinessApi instance = new BusinessApi();
    }

    /**
     * Returns that single shared instance. The class declares no instance fields, so each call
     * works only with its own local maps plus whatever getLoginToken and getProjectId read at that
     * moment.
     */
    public static BusinessApi getInstance() {
        return SingletonHolder.instance;
    }

    // 用户相关业务逻辑
    public void javaLoginBySms(String phone, String smsCode, ResponseCallback<JavaLoginTokenBean> callback) {   // 登陆
        // The JSON style: the body goes into a fresh local map passed to postWithData, not into
        // the entity's getParams map. Headers are null, so this method adds no Authorization
        // header.
        RequestEntity<JavaLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.mobileLoginUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", smsCode);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * Sends appId and the code as the JSON body with null headers; the reply is parsed into
     * JavaWXLoginTokenBean through the typed callback.
     */
    public void wxLogin(String appId, String code, ResponseCallback<JavaWXLoginTokenBean> callback) {   // 微信登录
            RequestEntity<JavaWXLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.wxAppLoginUrl, RequestEntity.Method.JSON, callback);
            Map<String, Object> params = new HashMap<>();
            params.put("appId", appId);
            params.put("code", code);
            HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * All five values go into the body exactly as passed. None is checked or left out here, so a
     * null argument still becomes a key in the local map.
     */
    public void wxBind(String bindSecret, String mobile, String openId, String smsCode, String unionId, ResponseCallback<JavaWXBindBean> callback) {   // 绑定微信手机号
        RequestEntity<JavaWXBindBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.bindMobileUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("bindSecret", bindSecret);
        params.put("mobile", mobile);
        params.put("openId", openId);
        params.put("smsCode", smsCode);
        params.put("unionId", unionId);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * Same shape as the SMS login, with the email and code keys and the emailLoginUrl constant.
     */
    public void javaLoginByEmail(String email, String code, ResponseCallback<JavaLoginTokenBean> callback) {   // 邮箱登陆
        RequestEntity<JavaLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.emailLoginUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * Account and password travel in the JSON body with no headers; the reply uses the same
     * JavaLoginTokenBean type as the other login calls.
     */
    public void loginByPassword(String account, String password, ResponseCallback<JavaLoginTokenBean> callback) {   // 账号密码登陆
        RequestEntity<JavaLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.accountLoginUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * GET with no parameters. Any exception thrown while building or dispatching is printed and
     * swallowed, and this method then does not call the callback itself.
     */
    public void getUserInfo(ResponseCallback<LoginJsonBean> callback) {    // 获取用户信息
        try {
            RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/index/info",
                    RequestEntity.Method.GET, callback);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no body at all (params is null), only the bearer header. If no token is stored,
     * getLoginToken returns null and string concatenation makes the header text "bearer null".
     */
    public void cancelAccount(ResponseCallback<String> callback) {
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.cancellationUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        HttpClient.getInstance().postWithData(requestEntity, null, headers);
    }

    /**
     * POST in the entity-map style, with the result parsed as LoginJsonBean.
     */
    public void appLogin(String account, ResponseCallback<LoginJsonBean> callback) {    // 登录
        try {
            RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/login/appLogin",
                    RequestEntity.Method.POST, callback);
            // getParams returns the entity's own map, which is filled in place; execute receives
            // only the entity, so every parameter must be in this map before that call.
            Map<String, Object> params = requestEntity.getParams();
            // A null or empty account sends the login with no account key at all.
            if (!TextUtils.isEmpty(account)) {
                params.put("account", account);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the project list of the logged-in account. Like cancelAccount it sends a null body
     * and only the bearer header read from SPUtils.
     */
    public void getProjects(ResponseCallback<List<JavaProjectBean>> callback) {    // 获取项目列表
        RequestEntity<List<JavaProjectBean>> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.projectListUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        HttpClient.getInstance().postWithData(requestEntity, null, headers);
    }

    /**
     * Unlike the other authorized calls it does not read SPUtils, so the token sent is whatever
     * the caller holds at that moment, and the reply arrives as a JavaLoginTokenBean.
     */
    public void getProjectToken(String loginToken, long projectId, ResponseCallback<JavaLoginTokenBean> callback) {    // 切换项目
        RequestEntity<JavaLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.projectTokenUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        // The bearer token here is loginToken as passed in, not getLoginToken().
        // projectId goes only in the body, as a long.
        headers.put("Authorization", "bearer " + loginToken);
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    /**
     * Uses Method.JSON but fills the entity's own map and calls execute, unlike the other JSON
     * methods that pass a separate map to postWithData.
     */
    public void registerMobile(String nickname, String customerPhone, String openid, String avatar, ResponseCallback<RegisterMobileBean> callback) {
        RequestEntity<RegisterMobileBean> requestEntity = new RequestEntity<>("https://api-gateway.property-group.example/im-service/wx/user/registerMobile",
                RequestEntity.Method.JSON, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("nickname", nickname);
        params.put("customerPhone", customerPhone);
        // openid and avatar are left out when null or empty; nickname and customerPhone are always
        // put, even when null.
        if (!TextUtils.isEmpty(openid)) {
            params.put("openid", openid);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        HttpClient.getInstance().execute(requestEntity);
    }

    // 首页 接口
    public void getOrgId(long villageId, ResponseCallback<ZhenJiaIDBean>  callback) {   //获取组织ID
        // GET with one key, village_id, taken from the long argument; the reply is parsed as
        // ZhenJiaIDBean.
        RequestEntity<ZhenJiaIDBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/baozhen/info/getOrgId",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * The chosen argument goes out under the key status, not chosen; start and limit are sent
     * unchanged as paging values.
     */
    public void getArticleList(long villageId, int chosen, int start, int limit, int sid, ResponseCallback<ArticleListBean> callback) {   //获取文章列表
        RequestEntity<ArticleListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/article_list",
                RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("status", chosen);
        params.put("start", start);
        params.put("limit", limit);
        // A sid of 0 means no sid key. For example sid 7 adds sid=7, while sid 0 sends only
        // village_id, status, start and limit.
        if (sid != 0) {
            params.put("sid", sid);
        }
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getMainPropertyFeeBillList(long userId, ResponseCallback<List<PropertyBillBean>> callback) {   //获取物业费账单
        // The user id goes out as user_id; any exception is printed and the callback is not called
        // by this method.
        try {
            RequestEntity<List<PropertyBillBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/fee/bill_list",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("user_id", userId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOffLineH5Zip(String version, int resources_type,ResponseCallback<H5OffLineBean> callback) {   // 获取离线包的下载路径
        // The version string is sent as packageVersion and resources_type as resourcesType in a
        // JSON body with null headers; the reply carries the H5OffLineBean.
        RequestEntity<H5OffLineBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.downloadPathUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("packageVersion", version);
        params.put("resourcesType", resources_type);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }


    //魔方助手相关接口
    public void getFaces(long villageId, ResponseCallback<List<FaceData>> callback) {    // 获取人脸列表信息
        // GET keyed only by village_id; the reply is a list of FaceData.
        RequestEntity<List<FaceData>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/get_face",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * Returns a list of ProjectSupplierConfigListVO. The body holds nothing but projectId, and the
     * bearer token comes from SPUtils at call time.
     */
    public void querySupplierConfigList(ResponseCallback<List<ProjectSupplierConfigListVO>> callback) {    // 获取门禁供应商配置
        RequestEntity<List<ProjectSupplierConfigListVO>> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.doorConfigListUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        // projectId is sent twice, as a header and in the body, both read from getProjectId() at
        // this moment.
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", getProjectId());
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    /**
     * The path is sent as a plain text value under face_image. No File is read or attached here,
     * unlike uploadImage, which passes a File through request.
     */
    public void uploadFace(long villageId, String roomId, String path, ResponseCallback<String> callback) {    // 上传人脸
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/upload_face",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("face_image", path);
        params.put("room_id", roomId);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * POST in which deviceId goes out as dev_sn and doorNum as lock_name, next to village_id.
     */
    public void remoteOpenDoor(long villageId, String deviceId, String doorNum, ResponseCallback<String> callback) {    // 远程开门
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Remote/reMoteOpenDoorByXiMo",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("dev_sn", deviceId);
        params.put("lock_name", doorNum);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * Takes the village id as a String, unlike most methods here, which take a long; the time
     * window is computed at the moment of the call.
     */
    public void getVisitorPassword(String villageId, ResponseCallback<VisitorPwdBean> callback) {    // 获取访客密码
        try {
            RequestEntity<VisitorPwdBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Bypass/getXimoByPass",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            // Both bounds pass through DateUtils2.formatTime from epoch milliseconds. Each reads
            // the clock on its own, so end_time is 21,600,000 ms (6 × 60 × 60 × 1000) after its
            // own clock read, not exactly after start_time.
            params.put("start_time", DateUtils2.formatTime(new Date().getTime()));
            // 有效期 6 小时
            params.put("end_time", DateUtils2.formatTime(new Date().getTime() + 21600000L));
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOfficialVisitorPassword(String mbile, ResponseCallback<VisitorPwdBean> callback) {    // 获取房产开门密码 新的
        // The parameter named mbile goes out under the key mobile. projectId is read from
        // getProjectId twice, once for the header and once for the body.
        RequestEntity<VisitorPwdBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.visitorTempPwdUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", getProjectId());
        params.put("mobile", mbile);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }



    /**
     * Not wrapped in try/catch, so anything get throws is not caught here.
     */
    public void getCanBindCottages(ResponseCallback<List<LianDongUserInfo>> callback) {    // 获取可以开门的房间列表
        // get takes the callback first and the URL second, with no parameters.
        get(callback, "https://api.community-app.example/v13/door/liandong/cottage_list");
    }

    public void createPassword(String userId, ResponseCallback<LianDongPasswordRecord> callback) {    // 创建密码
        try {
            // GET with the key userId in camel case, where most entity-map calls use user_id.
            RequestEntity<LianDongPasswordRecord> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/liandong/create_password",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("userId", userId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * end_time also switches the time window on or off. 0 sends neither start_time nor end_time.
     * Any other value sends both, with start_time set to the current epoch milliseconds from
     * Date.getTime().
     */
    public void uploadYuemianFace(int type, String name, int sex, String phone, long end_time, long village_id, String room_id, String image_file, ResponseCallback<String> callback) { // 上传悦面人脸
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/upload_yuemian_face",
                RequestEntity.Method.POST, callback);
        // type, name, sex, village_id, room_id and face_image are always put; only phone and the
        // time pair depend on their arguments.
        Map<String, Object> params = requestEntity.getParams();
        params.put("type", type);
        params.put("name", name);
        params.put("sex", sex);
        // A null or empty phone leaves the key out, checked with TextUtils.isEmpty.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (end_time != 0) {
            params.put("start_time", new Date().getTime());
        }
        if (end_time != 0) {
            params.put("end_time", end_time);
        }
        params.put("village_id", village_id);
        params.put("room_id", room_id);
        // image_file is sent as text, like the path in uploadFace, not as a file part.
        params.put("face_image", image_file);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void queryYuemianFaces(long villageId, ResponseCallback<List<FaceData>> callback) {    // 查询悦面人脸
        // GET with village_id only; the reply uses the same FaceData list type as getFaces.
        RequestEntity<List<FaceData>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/get_yuemian_face",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void deleteYuemianFace(String ids, ResponseCallback<String> callback) {    // 删除悦面人脸
        // ids is one string and is sent as it is; this method joins nothing, so the caller must
        // pass several ids already combined.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/delete_yuemian_face",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("ids", ids);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getMorningPapers(Long start, Integer limit, ResponseCallback<VillageNoticeListBean> callback) {   // 获取首页的晨报板块
        try {
            // Paging by the boxed start and limit arguments, sent under the same names.
            RequestEntity<VillageNoticeListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/morningpaper/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("start", start);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 服务
    public void getMyOrderList(Long userId, int orderType, int start, int limit, ResponseCallback<MyOrderListBean> callback) {   // 获取我的订单列表
        try {
            // userId goes out as customer_id, orderType as order_status and start under the key
            // offset, not start as in most list calls here.
            RequestEntity<MyOrderListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("customer_id", userId);
            params.put("order_status", orderType);
            params.put("offset", start);
            // limit is sent only when positive, so 0 or a negative value leaves the key out; flag
            // is always 1.
            if (limit > 0) {
                params.put("limit", limit);
            }
            params.put("flag", 1);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 订单模块
    public void getCommodityTypes(ResponseCallback<List<CommodityType>> callback) {   //列出所有的商品分类列表
        // Same get shortcut, used where no parameters are needed.
        get(callback, "https://api.community-app.example/v13/shopping/goods/goods_type");
    }

    public void getMyCommodityType(ResponseCallback<List<CityBean>> callback) {   // 获取城市列表
        // Asks the city endpoint and parses a List of CityBean. The village id is read from
        // ZJHApplication at call time and sent even when it is 0.
        RequestEntity<List<CityBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/city",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", ZJHApplication.getInstance().getVillageId());
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getCommodityList(int type, int orderType, int start, int limit, ResponseCallback<CommodityListBean> callback) {   // 获取商品列表
        try {
            // type goes out as goods_type and orderType as is_collect; start is always sent.
            RequestEntity<CommodityListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/goods/lists",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("goods_type", type);
            params.put("is_collect", orderType);
            params.put("start", start);
            // The village id comes from the application object, not an argument. For example with
            // vilId 0 and limit 20 the request carries goods_type, is_collect, start and limit but
            // no village_id.
            long vilId = ZJHApplication.getInstance().getVillageId();
            if (vilId != 0) {
                params.put("village_id", vilId);
            }
            if (limit > 0) {
                params.put("limit", limit);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCommodityDetail(int goods_id, ResponseCallback<CommodityDetailBean> callback) {   // 获取商品的详细信息
        try {
            // GET keyed by goods_id; the reply is a single CommodityDetailBean.
            RequestEntity<CommodityDetailBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/goods",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("goods_id", goods_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void collectCommodity(String goods_id, int is_clear, ResponseCallback<String> callback) {   // 收藏商品
        try {
            // goods_id is a String here, and is_clear goes out under the key type.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/goods/collect",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("goods_id", goods_id);
            params.put("type", is_clear);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmRefund(String order_id, ResponseCallback<String> callback) {   // 确认退款
        // POST with only order_id; no try/catch, so exceptions reach the caller.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/confirmOrderRefund",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("order_id", order_id);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void updateOrderStatus(int order_id, int type, String ordercompany, String ordercompanyCode, String orderno, ResponseCallback<String> callback) {   // 更新订单状态
        // type is sent as action_type, and the three express fields are always put, even when the
        // action does not use them.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/update_order_status",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("order_id", order_id);
        params.put("action_type", type);
        params.put("order_express_company", ordercompany);
        params.put("order_express_company_code", ordercompanyCode);
        params.put("order_express_no", orderno);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * Fetches the whole province, city and district tree with no parameters through the inherited
     * get helper.
     */
    public void getCityProvince(ResponseCallback<ProvinceCityDistrictBean> callback) { // 全部省市区
        get(callback, "https://api.community-app.example/v13/public/area/list");
    }

    public void getCityProvince(long goodsId, ResponseCallback<ProvinceCityDistrictBean> callback) {
        // Same endpoint as the overload without arguments, with goods_id added as the only
        // parameter.
        RequestEntity<ProvinceCityDistrictBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/area/list",
                RequestEntity.Method.GET,  callback);
        requestEntity.getParams().put("goods_id", goodsId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void addReceiptAdress(Map<String, Object> params, ResponseCallback<String> callback) {
        try {
            // The caller's map is copied whole into the entity map; this method adds no key of its
            // own, so the caller decides every field name.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/receiptaddresses/add",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateReceiptAdress(Map<String, Object> params, ResponseCallback<String> callback) {
        try {
            // Same copying as the add call, sent to the update path; any key the caller leaves out
            // is simply absent.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/receiptaddresses/update",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteReceiptAdress(long receiptAddressId, ResponseCallback<String> callback) {
        try {
            // POST with the one key receipt_address_id.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/receiptaddresses/delete",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("receipt_address_id", receiptAddressId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAddressList(long customerId, long customerAddressId, ResponseCallback<List<ShippingAddressBean>> callback) {  //获取地址列表
        try {
            // Both customer_id and receipt_address_id are always sent, including 0 values.
            RequestEntity<List<ShippingAddressBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/receiptaddresses/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("customer_id", customerId);
            params.put("receipt_address_id", customerAddressId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOrder(int merchantId, int goodsId, int standardId, int num, float money, ResponseCallback<String> callback) { // 添加订单
        try {
            // standardId goes out as goods_specification_id, num as goods_quantity and the float
            // money as order_total_price.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/add",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("merchant_id", merchantId);
            params.put("goods_id", goodsId);
            params.put("goods_specification_id", standardId);
            params.put("goods_quantity", num);
            params.put("order_total_price", money);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void payOrder(Map<String, String> params, ResponseCallback<String> callback) { // 支付订单
            // No try/catch, unlike its neighbours, so exceptions propagate to the caller. The
            // String-valued map is copied into the entity's Object-valued map.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/order_pay",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
    }

    public void createPayment(String ownerId, String orderId, String amount, String payType, String volusource, ResponseCallback<String> callback) { // 专项缴费下单，返回支付凭据
        // All five string values are always put, and amount stays as the text given. Dispatch uses
        // HttpClient.request with the entity alone, not execute.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/pay/special/create",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("owner_id", ownerId);
        params.put("order_id", orderId);
        params.put("amount", amount);
        params.put("pay_type", payType);
        params.put("volusource", volusource);
        HttpClient.getInstance().request(requestEntity);
    }

    public void getOrderDatail(int order_id, ResponseCallback<MyOrderListBean.RowsBean> callback) { // 查询订单详情
        try {
            // The reply type is MyOrderListBean.RowsBean, the same row type used inside the order
            // list, here for one order.
            RequestEntity<MyOrderListBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/details",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("order_id", order_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteOrder(int order_id, ResponseCallback<String> callback) { // 删除订单
        try {
            // POST with order_id; any exception is printed and swallowed.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/ordermanagement/delete",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("order_id", order_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 优惠券
    public void getObligationCoupon(long userId, float orderPrice, int orderCategory,long orderId, ResponseCallback<UsableCouponCountBean> callback) {
        // userId goes out as userID, orderPrice as quota and orderCategory as order_cate, all four
        // keys always present.
        RequestEntity<UsableCouponCountBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/coupons/able_use",
                RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("userID", userId);
        params.put("quota", orderPrice);
        params.put("order_cate", orderCategory);
        params.put("order_id", orderId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getUsableCounponLists(long userId, String couponsIds, ResponseCallback<CouponsListBean> callback) {
        // couponsIds is one string sent unchanged under couponsIds, next to userID.
        RequestEntity<CouponsListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/coupons/list",
                RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("userID", userId);
        params.put("couponsIds", couponsIds);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getCouponsCommodity(int couponId, String shoppingId, ResponseCallback<CouponGoodsList> callback) {
        // couponId is sent as coupon_id and shoppingId as shopping_id.
        RequestEntity<CouponGoodsList> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shopping/goods/coupons_lists",
                RequestEntity.Method.GET,  callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("coupon_id", couponId);
        params.put("shopping_id", shoppingId);
        HttpClient.getInstance().execute(requestEntity);
    }


    public void getAboutBills(long userId, int page, int limitdata, int roomId, ResponseCallback<PaymentRecordListBean> callback) {   //获取水电车费等生活缴费的账单记录
        try {
            RequestEntity<PaymentRecordListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/fee/billpaid_list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("user_id", userId);
            params.put("start", page);
            params.put("limit", limitdata);
            // roomId 0 leaves room_id out. Any other value is sent as room_id, while page and
            // limitdata go out as start and limit.
            if (roomId != 0) {
                params.put("room_id", roomId);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 小车车的服务接口
    public void getClicCar(ResponseCallback<List<CarKeeperVillageBean>> callback) {   // 车管家列表消息接口
        try {
            // GET with no parameters at all; the reply is a list of CarKeeperVillageBean.
            RequestEntity<List<CarKeeperVillageBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/cottage_list",
                    RequestEntity.Method.GET, callback);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getClicCarDetail(int villageId, ResponseCallback<List<CarKeeperMobileBean>> callback) {   // 车管家详情
        try {
            // The village id is an int here and goes out as village_id.
            RequestEntity<List<CarKeeperMobileBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/mobile",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("village_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBandCar(int carID, ResponseCallback<String> callback) {  // 解绑定车辆
        try {
            // The removal is sent as a GET with user_car_id.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/remove_usercar",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("user_car_id", carID);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCarOrder(Map<String, Object> params, ResponseCallback<String> callback) {     // 保存车辆的订单
        try {
            // Every key comes from the caller's map, copied into the entity before dispatch.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/save_order",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


     // 钱包相关
    public void getWalletDetail(Long userId, ResponseCallback<WalletBean> callback) {     // 获取钱包的特殊值
        try {
            // The boxed userId goes out under userID.
            RequestEntity<WalletBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/wallet",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("userID", userId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMyRewardsLists(boolean isMy, String yearMonth, int limit, ResponseCallback<List<WalletRewardBean>> callback) {     // 获取打赏列表
        try {
            // isMy true sends type 1 and false sends type 2. yearMonth is passed as start_month
            // text, unchanged.
            RequestEntity<List<WalletRewardBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/reward",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("type", isMy ? 1 : 2);
            params.put("start_month", yearMonth);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getWalletTradeRecords(String yearMonth, int limit, ResponseCallback<List<WalletTradeBean>> callback) {     // 获取自己历史交易记录
        try {
            // yearMonth goes out as start_month and limit unchanged; no user id is sent.
            RequestEntity<List<WalletTradeBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/wallet/tradelist",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("start_month", yearMonth);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getWalletAllRecords(int date, int limit, ResponseCallback<WalletAllBean> callback) {     // 获取钱包的所有记录
        try {
            // The int date goes out under create_time, next to limit.
            RequestEntity<WalletAllBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/wallet/allrecord",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("create_time", date);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void walletPayMoney(String amount, String type, ResponseCallback<String> callback) {     // 用钱包支付，
        try {
            // amount stays text and type goes out as pay_type. The village id is read from
            // ZJHApplication at call time rather than passed in.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/wallet/pay",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("amount", amount);
            params.put("pay_type", type);
            params.put("village_id", ZJHApplication.getInstance().getVillageId());
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buyFlower(long villageId, int num, String type, float price, long benifactorId, ResponseCallback<String> callback) {     // 送花的功能
        try {
            // num goes out as number, the float price as amount, and benifactorId as uid.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/flower/buy",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            params.put("number", num);
            params.put("pay_type", type);
            params.put("amount", price);
            params.put("uid", benifactorId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getButtler(long villageId, ResponseCallback<HasGuanJiaBean> callback) {     // 获取管家信息
        // GET with village_id only; no try/catch here.
        RequestEntity<HasGuanJiaBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/Notice/butler",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getWalletOverviewList(long start, int limit, ResponseCallback<WalletOverviewBean> callback) {     // 获取钱包概览列表
        try {
            // Paging by a long start and an int limit.
            RequestEntity<WalletOverviewBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/wallet/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("start", start);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllVillages(long cityId, ResponseCallback<List<SelectorCityListsBean>> callback) {  //获取区域下所有的小区的信息
        try {
            RequestEntity<List<SelectorCityListsBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/city/getcityvillage",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            // cityId 0 leaves the key out.
            if (cityId != 0) {
                params.put("city_id", cityId);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addBuildings(Long villageId, ResponseCallback<List<UnitBean>> callback) {  // 获取小区的楼栋列表
        try {
            // GET for the buildings of one village, parsed as a list of UnitBean.
            RequestEntity<List<UnitBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/building",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRooms(Long buildingId, ResponseCallback<List<RoomVo>> callback) {  // 获取楼栋下的房间列表
        try {
            // GET for the rooms under one building, keyed by building_id.
            RequestEntity<List<RoomVo>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/cottage",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("building_id", buildingId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 公告消息相关
    public void sendImMessage(long villageId, ResponseCallback<String> callback) {   // 发送欢迎消息
        // GET with village_id; the reply is kept as a raw String.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/easemob/send/welcomes",
                RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getNoticeLists(Long villageId, Long sinceImInfoID, Integer limit, ResponseCallback<VillageNoticeListBean> callback) {  //获取公告信息
        try {
            // village id goes out as villageID in camel case and sinceImInfoID as createTime;
            // appid is always 1.
            RequestEntity<VillageNoticeListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/notice/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("villageID", villageId);
            params.put("createTime", sinceImInfoID);
            params.put("limit", limit);
            params.put("appid", 1);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMessageLists(Long uid, Long villageId, Long sinceImInfoID, Integer limit, boolean isHot, int start, ResponseCallback<DynamicListBean> callback) {  //获取社区动态的列表
        try {
            // Two modes share one endpoint: a time-based page keyed by create_time, or a hot list
            // paged by start.
            RequestEntity<DynamicListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shangfaling/message/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            // uid is sent only when it is not null.
            if (uid != null) {
                params.put("uid", uid);
            }
            // village_id is sent only when non-null and positive, so 0 or a negative id leaves it
            // out.
            if (villageId != null && villageId > 0) {
                params.put("village_id", villageId);
            }
            // Example: isHot false and sinceImInfoID 500 with limit 10 sends create_time=500,
            // limit=10; isHot true with start 20 sends limit=10, is_hot=1, start=20 and no
            // create_time. start is ignored when not hot.
            if (!isHot) {
                params.put("create_time", sinceImInfoID);
            }
            params.put("limit", limit);
            if (isHot) {
                params.put("is_hot", 1);
                params.put("start", start);
            }

            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMessageDetail(Long message_id, ResponseCallback<DynamicItemBean> callback) {    //获取单条动态的信息
        try {
            // GET keyed by message_id; the reply is one DynamicItemBean.
            RequestEntity<DynamicItemBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shangfaling/message/detail",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("message_id", message_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void praiseMessage(Long message_id  , ResponseCallback<String> callback) {    //对单条动态点赞
        try {
            // POST with message_id only.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shangfaling/message/like",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("message_id", message_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void createCommunityMessage(Map<String, Object> params, ResponseCallback<CreateDynamicResponseBean> callback) {    //发布社区动态
        try {
            // The caller's map is copied into the entity map; the reply is parsed as
            // CreateDynamicResponseBean.
            RequestEntity<CreateDynamicResponseBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shangfaling/message/create",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void getExpressList(String user_mobile, int start, ResponseCallback<ExpressListItemBean> callback) {    //根据手机号获取快递信息
        // user_mobile goes out under the key mobile.
        RequestEntity<ExpressListItemBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/express/chuandalist",
                RequestEntity.Method.GET, callback);
        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("mobile", user_mobile);
        // The page size is fixed at 15.
        paramsMap.put("start", start);
        paramsMap.put("limit", 15);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getExpressDetail(String shipperCode, String logisticsCode, ResponseCallback<LogisticsDetailsBean> callback) {    //获取单个快递信息
        // shipperCode goes out as shipper_code and logisticsCode as logistic_code.
        RequestEntity<LogisticsDetailsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/express",
                RequestEntity.Method.GET, callback);
        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("shipper_code", shipperCode);
        paramsMap.put("logistic_code", logisticsCode);
        HttpClient.getInstance().execute(requestEntity);
    }

    // 评分相关信息
    public void getAllMouthEvaluateLevel(String id , Integer limit , Long start , String userID, ResponseCallback<MouthEvaluateBean> callback) {    //获取该管家的所有评论列表
        try {

            // id is sent as starID and the string userID as userID, with limit and start boxed.
            RequestEntity<MouthEvaluateBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/employee/signin/evaluate",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("starID", id);
            paramsMap.put("limit", limit);
            paramsMap.put("start", start);
            paramsMap.put("userID", userID);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getMonthList(String villageId, ResponseCallback<List<SatisfactionBean>> callback) {    //获取小区满意度列表
        try {

            // GET for satisfaction data of one village, given as a String id, parsed into a list
            // of SatisfactionBean.
            RequestEntity<List<SatisfactionBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/index/satisfaction",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getProperty(long villageId, ResponseCallback<PropertyBean> callback) {    //获取用户在小区的房产信息
        try {

            // GET with village_id; the reply is a single PropertyBean.
            RequestEntity<PropertyBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/cottage",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //玫瑰花交易记录
    public void getFlowerRecords(ResponseCallback<BuyFlowerRecordListBean> callback, long user_id, long createTimne, int limit) {    //获取玫瑰花交易记录的记录
        try {

            // The callback comes first in this signature, not last. user_id goes out as uid and
            // createTimne as create_time.
            RequestEntity<BuyFlowerRecordListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/flower/buyrecords",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("uid", user_id);
            params.put("create_time", createTimne);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void payForVideoBuy(String parkUserId, float flowerMoney, String type, int monthNum, float money, ResponseCallback<String> callback) {     // 缴费
        try {
            // Posts to the carport charge path. flowerMoney and money are floats, monthNum a
            // count, and parkUserId a string.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/charge_fee",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("park_user_id", parkUserId);
            params.put("flower_money", flowerMoney);
            params.put("pay_type", type);
            params.put("month_num", monthNum);
            params.put("money", money);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void startCharging(String qrcode, ResponseCallback<ChargingStartBean> callback) {     //开始充电
                // The qrcode argument is sent under the key pile_id; no try/catch here.
                RequestEntity<ChargingStartBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/huineng/start",
                        RequestEntity.Method.POST, callback);
                requestEntity.getParams().put("pile_id", qrcode);
                HttpClient.getInstance().execute(requestEntity);
    }

    public void queryCharging(String qrcode, String id, ResponseCallback<ChargingStateBean> callback) {     //查询充电桩充电信息
        // The id argument is sent as seq, next to pile_id.
        RequestEntity<ChargingStateBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/huineng/query",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("pile_id", qrcode);
        params.put("seq", id);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void stopCharging(String qrcode, String id, ResponseCallback<ChargingStartBean> callback) {     //停止充电
        // Same keys as the query; the reply reuses ChargingStartBean.
        RequestEntity<ChargingStartBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/huineng/stop",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("pile_id", qrcode);
        params.put("seq", id);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void chargePile(String qrcode, ResponseCallback<ChargingPileStateBean> callback) {     //查询充电桩状态
        // Here the same qrcode value goes out under the key qrcode, not pile_id.
        RequestEntity<ChargingPileStateBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/huineng/charge",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("qrcode", qrcode);
        HttpClient.getInstance().execute(requestEntity);
    }


    public void rewardUpDate(String villageid, String coins, String receId, long userid, String type, String payType, ResponseCallback<String> callback) {   //为某用户进行打赏
        try {

            // coins goes out as amount, receId as to_id, userid as sender_id and type as reason.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/reward/pay",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageid);
            params.put("amount", coins);
            params.put("to_id", receId);
            params.put("sender_id", userid);
            params.put("reason", type);
            params.put("pay_type", payType);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有绑定的住房信息
     */
    public void getAllPlanHourse(ResponseCallback<List<UserHouseBean>> callback) {
        // GET with no parameters, parsed as a list of UserHouseBean.
        RequestEntity<List<UserHouseBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/register/checkhouse",
                RequestEntity.Method.GET, callback);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * 余额支付
     *
     * @param shopId
     */
    public void rmainingPayment(String shopId, ResponseCallback<String> callback) {
        // shopId is sent under the key bid.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/fee/balancepay",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("bid", shopId);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * 添加用户的车辆
     *
     * @param params
     */
    public void addUserCars(Map<String, Object> params, ResponseCallback<AddUserCarBean> callback) {
        try {
            // POST to the same path that getAllUserCars reads with GET; all keys come from the
            // caller's map.
            RequestEntity<AddUserCarBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/user_car",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询用户的所有车辆
     */
    public void getAllUserCars(int cottageId, ResponseCallback<List<UserCarBean>> callback) {
        try {
            // GET keyed by cottage_id.
            RequestEntity<List<UserCarBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/car/housekeepCar/user_car",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("cottage_id", cottageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询邀请用的停车缴费情况
     *
     * @param usercar_id
     */
    public void getParkInviteMessage(long usercar_id, ResponseCallback<VisitorRecordBean.RowsBean> callback) {
        // usercar_id is sent as invite_id, and the reply is a single VisitorRecordBean.RowsBean.
        RequestEntity<VisitorRecordBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/invite_detail",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("invite_id", usercar_id);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getCarStopRecords(int parkUserId, String mouths, ResponseCallback<List<StopCarRecordsBean>> callback) {   // 获取车辆的停车记录
        try {
            // park_user_id is always sent, as an int.
            RequestEntity<List<StopCarRecordsBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/record_lists",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("park_user_id", parkUserId);
            // Only null omits start_month; an empty string is still sent.
            if (mouths != null) {
                params.put("start_month", mouths);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getParkCarportVillages(ResponseCallback<List<ParkVillageBean>> callback) {   // 获取停车场小区列表
        try {
            // GET with no parameters.
            RequestEntity<List<ParkVillageBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/park_village",
                    RequestEntity.Method.GET, callback);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCarportCharge(int villageId, ResponseCallback<CarportMessageBean> callback) {   // 获取车辆的额度
        try {
            // The argument named villageId is sent under the key park_user_id.
            RequestEntity<CarportMessageBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/charge",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("park_user_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCarChargeRecord(int parkUserId, Long time, ResponseCallback<PayForRecordBean> callback) {   // 获取车辆的缴费记录
        try {
            RequestEntity<PayForRecordBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/charge_lists",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("park_user_id", parkUserId);
            // A time of 0 leaves pay_time out. Any other value is sent unchanged.
            if (time != 0){
                params.put("pay_time", time);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindParkCar(int villageId, String carId, ResponseCallback<String> callback) { // 绑定小区的用户车辆
        try {
            // village_id and car_id are always sent; deleteCarports uses the same pair.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/relate",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            params.put("car_id", carId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMyCarports(ResponseCallback<List<ParkCarportBean>> callback) { // 我的车位列表
        // get with no parameters.
        get(callback, "https://api.community-app.example/v13/park/carport/lists");
    }

    public void deleteCarports(int villageId, String carId, ResponseCallback<String> callback) {  // 删除车位绑定的车辆
        try {
            // Same key pair as bindParkCar, sent to the delete path.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/delete",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            params.put("car_id", carId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCarportLockState(long parkUserId, ResponseCallback<ParkLockStatus> callback) {  // 获取车辆的停车锁信息
        try {
            // park_user_id comes from a primitive long here.
            RequestEntity<ParkLockStatus> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/lockstatus",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("park_user_id", parkUserId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reOpenParkDoor(Long parkUserId, ResponseCallback<String> callback) {  // 重新打开停车锁
        try {
            // park_user_id comes from a boxed Long here.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/unlock",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("park_user_id", parkUserId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyInviteCar(Map<String, Object> params, ResponseCallback<VisitorRecordBean.RowsBean> callback) { // 停车时，邀请车辆
        try {

            // Every key comes from the caller's map; the reply is one VisitorRecordBean.RowsBean.
            RequestEntity<VisitorRecordBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/invite_apply",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelInviteCar(Long invite_id, ResponseCallback<String> callback) { // 取消车辆邀请
        try {
            // POST with invite_id only.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/invite_cancel",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("invite_id", invite_id);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getInviteVisitorLists(int use_type, int start, ResponseCallback<VisitorRecordBean> callback) { // 获取邀请访客列表
        try {
            // use_type and start are always sent.
            RequestEntity<VisitorRecordBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/invite_lists",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("use_type", use_type);
            params.put("start", start);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交反馈
     *
     * @param params
     * @param files
     * @param callback
     */
    public void addSuggest(Map<String, Object> params, Map<String, Object> files, ResponseCallback<String> callback) {  // 提交反馈
        // Text fields come from params; the files map goes separately to request, keyed as the
        // caller chose.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/feedback",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().request(requestEntity, files);
    }

    public void getSuggestProblemsLists(ResponseCallback<List<SuggestionQuestionBeans>> callback) { // 获取问题列表
        // get with no parameters.
        get(callback, "https://api.community-app.example/v13/public/feedback/problem_list");
    }


    public void getUrlAuthorize(final String qrcode_string, ResponseCallback<UrlAuthorize> callback) { // 绑定房间
        try {
            // The scanned text is sent unchanged as qrcode_string by POST.
            RequestEntity<UrlAuthorize> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/authorize",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("qrcode_string", qrcode_string);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAuthorizeisExitLists(String roomId, ResponseCallback<AuthorizeisExitBean> callback) { // 查询房间授权是否存在
        try {
            // A lookup sent as POST with room_id.
            RequestEntity<AuthorizeisExitBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/authorize/isexist",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("room_id", roomId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getArticleDetail(String id, ResponseCallback<ArticleDetailBean> callback) { // 获取文章详情
        // The String id is sent as article_id.
        RequestEntity<ArticleDetailBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/article/detail",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("article_id", id);
        HttpClient.getInstance().execute(requestEntity);
    }


    public void getServices(ResponseCallback<List<MainServiceCardBean>> callback) { // 获取快捷服务卡
        // GET with no parameters, parsed as a list of MainServiceCardBean.
        RequestEntity<List<MainServiceCardBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/card",
                RequestEntity.Method.GET, callback);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getServiceCardsDynamic(ResponseCallback<List<MainCardDynamicBean>> callback) { // 快捷服务的动态接口
        // Shares its path with setCardDynamic; this is the GET side.
        RequestEntity<List<MainCardDynamicBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/card/dynamic",
                RequestEntity.Method.GET, callback);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void setCardDynamic(int receiveStatus, String dynamicNo, ResponseCallback<String> callback) { // 设置快捷服务的动态接口
        // POST to the same path the GET above reads. receiveStatus goes out as is_receive.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/card/dynamic",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("is_receive", receiveStatus);
        params.put("dynamic_no", dynamicNo);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void deleteCards(int cardId, String dynamicNo, ResponseCallback<String> callback) { // 删除快捷服务卡
        // card_id and dynamic_no are both always sent.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/card/del",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("card_id", cardId);
        params.put("dynamic_no", dynamicNo);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * 删除家庭成员
     */
    public void deleteFamilyFace(long villageId, String id, ResponseCallback<String> callback) {
        // The single id string goes out under the key ids.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/delete_face",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("ids", id);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * 检测版本的更新信息
     *
     * @param callback
     */
    public void checkVersion(ResponseCallback<UpdateJsonBean> callback) {
        try {
            RequestEntity<UpdateJsonBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/version",
                    RequestEntity.Method.GET, callback);
            // appid is fixed at 1; brand, model and system version come from AppUtils at call
            // time.
            Map<String, Object> params = requestEntity.getParams();
            params.put("appid", 1);
            params.put("mbrand", AppUtils.getBrand());
            params.put("mmodel", AppUtils.getModel());
            params.put("msysversion", AppUtils.getSystemVersion());
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除户户关系
     *
     * @param params
     * @param callback
     */
    public void changeFamilyFace(String params, ResponseCallback<String> callback) {
        try {
            // The String argument named params is one value, sent as id by GET.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/residents/remove",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("id", params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLianDongUserBaseInfo(String androidCode, ResponseCallback<String> callback) { // 获取联动用户信息
        try {
            // GET with androidCode; the reply is kept as a raw String.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/liandong/userinfo",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("androidCode", androidCode);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除小区
     *
     * @param params
     * @param callback
     */
    public void deleteVillage(Long cottageId, ResponseCallback<String> callback) {
        try {
            // cottageId goes out as id, and androidCode is read from DoorKeyManager at call time,
            // not passed in.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/cottage/remove",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("id", cottageId);
            paramsMap.put("androidCode", DoorKeyManager.getInstance().getAndroidId());
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLianDongTalkingList(String androidCode, ResponseCallback<List<LianDongTalkingListBean>> callback) { // 获取对讲列表
        try {
            // GET with androidCode only.
            RequestEntity<List<LianDongTalkingListBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/liandong/talkback_list",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("androidCode", androidCode);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPasswordLists(String androidCode, int page, int limitd, ResponseCallback<List<LianDongPasswordRecord>> callback) { // 获取所有的密码
        try {
            // page is sent as page and limitd as size.
            RequestEntity<List<LianDongPasswordRecord>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/liandong/password_list",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("androidCode", androidCode);
            requestEntity.getParams().put("page", page);
            requestEntity.getParams().put("size", limitd);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 投诉维修相关接口信息
     */

    public void complainFill(Map<String, Object> params, List<File> files, ResponseCallback<String> callback) { // 投诉维修
        // Fields come from params; the whole List of File is wrapped under one key below.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        // The list itself is the value under file, so every file shares that one key in the map
        // given to request.
        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("file", files);
        HttpClient.getInstance().request(requestEntity, fileMap);
    }

    public void getFeedbackListss(int start, int limit, ResponseCallback<List<SuggestBean>> callback) { // 问题反馈的接口
        try {
            // start and limit are both put on one line.
            RequestEntity<List<SuggestBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/feedback/reply_list",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("start", start);requestEntity.getParams().put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取抽奖接口
     *
     * @param order_no
     * @param callback
     */
    public void getDrawGift(String order_no, ResponseCallback<String> callback) {
        // order_no goes out as orderno.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/lottery/receive",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("orderno", order_no);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void shareCounter(String uid, String villageId, ResponseCallback<String> callback) {
        // villageId is sent in camel case, next to uid.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/yearPayment/shareCounter",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("uid", uid);
        params.put("villageId", villageId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getAllForgetPwdCaptcha(ResponseCallback<CaptchaBean> callback) {
        try {
            // GET with no parameters.
            RequestEntity<CaptchaBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/captcha",
                    RequestEntity.Method.GET, callback);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送验证码
    public void sendYanzhengma(String mobile, String type, String captcha, ResponseCallback<String> callback) {
        try {
            // mobile and type are always sent.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/verification/get",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("mobile", mobile);
            params.put("type", type);
            // captcha is added only when not null and not empty.
            if (!TextUtils.isEmpty(captcha)){
                params.put("captcha", captcha);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 话题相关
    public void createPoint(Map<String, Object> params, ResponseCallback<SimpleDataBean> callback) { // 发布观点
        // Caller's map copied; the reply is a SimpleDataBean.
        RequestEntity<SimpleDataBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/create_point",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void resetPasswordBySms(String mobile, String smsCode, String password, ResponseCallback<String> callback) { // 短信验证码重置密码
        // JSON body with no headers.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.resetPasswordUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("password", password);
        // repeatPassword is filled from the same argument, so the two always match in this
        // request.
        params.put("repeatPassword", password);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    public void getTestMenu(String account, ResponseCallback<JavaTestMenuBean> callback) {
        // Bearer header plus account in the body.
        RequestEntity<JavaTestMenuBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.testMenuUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void addResident(Map<String, Object> params, ResponseCallback<String> callback) { // 添加房屋住户
        try {
            // Caller's map copied into the entity.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/residents/add",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePoint(int pointId, ResponseCallback<String> callback) {
        // POST with point_id only.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/delete_point",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("point_id", pointId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void deletePointComment(int commentId, ResponseCallback<String> callback) {
        // POST with comment_id only.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/delete_point_comment",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("comment_id", commentId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void checkLoginToken(ResponseCallback<Boolean> callback) {
        // Sends only the bearer header with a null body; the reply is a Boolean.
        RequestEntity<Boolean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.tokenCheckUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        HttpClient.getInstance().postWithData(requestEntity, null, headers);
    }

    public void praiseTopic(long topicId, ResponseCallback<String> callback) {
        // POST with topic_id.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/good",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("topic_id", topicId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getPassList(Map<String, Object> params, ResponseCallback<PassListBean> callback) {
        // GET with the caller's map as query parameters.
        RequestEntity<PassListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/pass/list",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void changeMobile(String mobile, String smsCode, ResponseCallback<String> callback) {
        // Bearer header plus mobile and smsCode in the body.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.changeMobileUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void deleteWorkOrder(Long orderId, ResponseCallback<String> callback) {
        try {
            // A delete sent as GET with order_id.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/delete",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("order_id", orderId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changePassword(String account, String oldPassword, String newPassword, ResponseCallback<String> callback) {
        // Bearer header; account, oldPassword and newPassword all go in the body.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.changePasswordUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void praisePoint(int pointId, ResponseCallback<String> callback) {
        // POST with point_id.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/good_point",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("point_id", pointId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void runLottery(int id, int type, int paId, ResponseCallback<DrawResultBean> callback) { // 抽奖
        // id, type and paId (as pa_id) are always sent.
        RequestEntity<DrawResultBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/lottery/run",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("id", id);
        params.put("type", type);
        params.put("pa_id", paId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getKeywordReply(String optionContent, ResponseCallback<ActivityMessageBean> callback) { // 关键字回复
        try {
            // optionContent is sent as option_content.
            RequestEntity<ActivityMessageBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/homepage/guide/keywordreply",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("option_content", optionContent);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from the application's default project on every call, with no caching. Methods that
     * send projectId call it for both header and body, so a project change between the two reads
     * would split them.
     */
    public String getProjectId() {
        return ZJHApplication.getInstance().getDefaultProject().getProjectId();
    }

    public void sendSmsCode(String mobile, String type, ResponseCallback<String> callback) {
        // JSON body with mobile and type and no headers.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.sendSmsCodeUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    public void rewardWorkOrder(Long senderId, Long toId, Integer anonymous, Long orderId, Integer num, boolean isFlower, ResponseCallback<String> callback) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/reward",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("sender_id", senderId);
            params.put("order_id", orderId);
            params.put("to_id", toId);
            // 送花或送刀
            if (isFlower) {
                params.put("flower_num", num);
            } else {
                params.put("knife_num", num);
            }
            // anonymous is sent only when non-null. Example: isFlower true, num 3 and anonymous
            // null send sender_id, order_id, to_id and flower_num=3.
            if (anonymous != null) {
                params.put("anonymous", anonymous);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEmailCode(String email, String type, ResponseCallback<String> callback) {
        // JSON body with email and type, no headers.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.sendEmailCodeUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("type", type);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    /**
     * Same path as getQuestionnaire, but with no qu_id.
     */
    public void getQuestionnaires(ResponseCallback<List<QuestionNaire>> callback) { // 问卷列表
        get(callback, "https://api.community-app.example/v13/questionnaire/question");
    }

    public void setPassword(String password, ResponseCallback<String> callback) {
        // Bearer header; password is also copied into repeatPassword.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.setPasswordUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("repeatPassword", password);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void getResidents(Long roomId, ResponseCallback<List<AssociatedPersonBean>> callback) {
        try {
            RequestEntity<List<AssociatedPersonBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/residents/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            // room_id is sent only when not null.
            if (roomId != null) {
                params.put("room_id", roomId);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getQuestionnaire(int questionnaireId, ResponseCallback<List<QuestionNaire>> callback) {
        try {
            RequestEntity<List<QuestionNaire>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/questionnaire/question",
                    RequestEntity.Method.GET, callback);
            // questionnaireId goes out as qu_id.
            requestEntity.getParams().put("qu_id", questionnaireId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginWithSmsCode(String mobile, String smsCode, ResponseCallback<JavaLoginTokenBean> callback) {
        // Same body as javaLoginBySms, sent to the smsCodeLoginUrl constant instead.
        RequestEntity<JavaLoginTokenBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.smsCodeLoginUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    public void getQuestions(int questionnaireVersionId, ResponseCallback<Questions> callback) {
        try {
            RequestEntity<Questions> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/questionnaire/question/questions",
                    RequestEntity.Method.GET, callback);
            // questionnaireVersionId goes out as qv_id.
            requestEntity.getParams().put("qv_id", questionnaireVersionId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFamilyFace(int type, String name, int sex, String phone, long end_time, long village_id, String room_id, String image_file, ResponseCallback<String> callback) { // 上传家庭成员人脸
        // Same parameter rules as uploadYuemianFace, sent to the family face path.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/Face/upload_family_face",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("type", type);
        params.put("name", name);
        params.put("sex", sex);
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        // end_time 0 sends neither time key; any other value adds start_time from Date.getTime()
        // and end_time unchanged.
        if (end_time != 0) {
            params.put("start_time", new Date().getTime());
        }
        if (end_time != 0) {
            params.put("end_time", end_time);
        }
        params.put("village_id", village_id);
        params.put("room_id", room_id);
        params.put("face_image", image_file);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void logout(ResponseCallback<String> callback) {
        // POST with no parameters. The stored login token is not cleared here.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/logout",
                RequestEntity.Method.POST, callback);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void evaluateWorkOrder(Long orderId, Long starId, Long ygNumber, Long kfNumber, Integer ygStarLevel, Integer kfStarLevel, String content, ResponseCallback<String> callback) {
        // Reorders the arguments: ygNumber and kfNumber move after content for the internal
        // method.
        evaluateWorkOrderInternal(orderId, starId, ygStarLevel, kfStarLevel, content, ygNumber, kfNumber, callback);
    }

    /**
     * Builds the evaluation body key by key, leaving out every null argument.
     */
    private void evaluateWorkOrderInternal(Long orderId, Long starId, Integer ygStarLevel, Integer kfStarLevel, String content, Long ygNumber, Long kfNumber, ResponseCallback<String> callback) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/evaluate",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            if (orderId != null) {
                params.put("orderid", orderId);
            }
            if (starId != null) {
                params.put("starid", starId);
            }
            // yg_starlevel needs a non-null, non-zero value, while kf_starlevel needs only
            // non-null. So ygStarLevel 0 is dropped but kfStarLevel 0 is sent.
            if (ygStarLevel != null && ygStarLevel.intValue() != 0) {
                params.put("yg_starlevel", ygStarLevel);
            }
            if (kfStarLevel != null) {
                params.put("kf_starlevel", kfStarLevel);
            }
            if (content != null) {
                params.put("content", content);
            }
            // Each number present also sets its matching evaluate_type to 1.
            if (ygNumber != null) {
                params.put("yg_evaluate_type", 1);
                params.put("yg_number", ygNumber);
            }
            if (kfNumber != null) {
                params.put("kf_number", kfNumber);
                params.put("kf_evaluate_type", 1);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePassword(String account, String verifyCode, String oldPassword, String password, ResponseCallback<String> callback) {
        // password is always sent and userType is fixed at 0.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/password",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("account", account);
        // verifyCode and oldPassword are each added only when not empty.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        if (!TextUtils.isEmpty(oldPassword)) {
            params.put("oldPassword", oldPassword);
        }
        params.put("password", password);
        params.put("userType", 0);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getPointDetail(int pointId, ResponseCallback<PointDetailsBean> callback) {
        // GET with point_id.
        RequestEntity<PointDetailsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/point_detail",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("point_id", pointId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void resetPassword(String account, String verifyCode, String password, ResponseCallback<String> callback) {
        // Passes null as oldPassword, so only verifyCode goes in.
        updatePassword(account, verifyCode, null, password, callback);
    }

    public void updateUserInfo(Map<String, Object> params, Map<String, Object> files, ResponseCallback<String> callback) {
        // Fields come from params and files go to request.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user", RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().request(requestEntity, files);
    }

    public void commentTopic(long topicId, String content, ResponseCallback<String> callback) {
        // topic_id and content are both put.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/comment",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().put("topic_id", topicId);
        requestEntity.getParams().put("content", content);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getMoreServices(long villageId, ResponseCallback<FirstMainBean> callback) { // 更多服务
        RequestEntity<FirstMainBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/service/morelist",
                RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        // A villageId of 0 leaves the key out.
        if (villageId != 0L) {
            params.put("village_id", villageId);
        }
        HttpClient.getInstance().execute(requestEntity);
    }

    public void noticeCheck(long villageId, long roomId, ResponseCallback<String> callback) {
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/binding/noticecheck",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        // Both ids become strings through String.valueOf, so 42 is sent as "42".
        params.put("village_id", String.valueOf(villageId));
        params.put("room_id", String.valueOf(roomId));
        HttpClient.getInstance().execute(requestEntity);
    }

    public void uploadFile(String bucketName, String dir, File file, ResponseCallback<String> callback) {
        // JAVA_FILE method dispatched through send, not postWithData.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.fileUploadUrl, RequestEntity.Method.JAVA_FILE, callback);
        Map<String, String> headers = new HashMap<>();
        // Header named token carries the raw token with no bearer prefix, unlike the Authorization
        // headers elsewhere.
        headers.put("token", getLoginToken());
        Map<String, Object> params = new HashMap<>();
        params.put("bucketName", bucketName);
        params.put("file", file);
        params.put("dir", dir);
        // bucketName and dir travel alongside the file in one params map handed to send.
        // Nothing here checks the file before sending.
        HttpClient.getInstance().send(requestEntity, params, headers);
    }

    public void getCommunityTopicList(Map<String, Object> params, ResponseCallback<CommunityTopicListBean> callback) {
        // GET with the caller's map.
        RequestEntity<CommunityTopicListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/list",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getWorkOrderDetail(Long orderId, ResponseCallback<WorkSheetNewBean.RowsBean> callback) {
        try {
            // The reply is one WorkSheetNewBean.RowsBean.
            RequestEntity<WorkSheetNewBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/detail",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("order_id", orderId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void joinLottery(int id, int type, ResponseCallback<ParticipateDrawBean> callback) {
        RequestEntity<ParticipateDrawBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/lottery/join",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("id", id);
        params.put("type", type);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void uploadDoorRecord(String data, ResponseCallback<String> callback) { // 上传开门记录
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/lock/record",
                    RequestEntity.Method.POST, callback);
            // data is one string sent unchanged.
            requestEntity.getParams().put("data", data);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTopicDetail(long topicId, ResponseCallback<CommunityTopicBean> callback) {
        RequestEntity<CommunityTopicBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/detail",
                RequestEntity.Method.GET, callback);
        // GET with topic_id as a long.
        requestEntity.getParams().put("topic_id", topicId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void payWorkOrder(boolean isFlowerOnly, long orderId, float flowerDeduction, String channel, float otherPayPrice, long couponId, long ucid, float totalPrice, ResponseCallback<String> callback) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/pay",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("order_id", orderId);
            params.put("flower_deduction", flowerDeduction);
            // channel is left out when isFlowerOnly is true.
            if (!isFlowerOnly) {
                params.put("channel", channel);
            }
            // Locale.US fixes the decimal point; 12.5f becomes "12.50". The other float values are
            // sent unformatted.
            params.put("other_pay_way_price", String.format(Locale.US, "%.2f", Float.valueOf(otherPayPrice)));
            params.put("coupon_id", couponId);
            params.put("ucid", ucid);
            params.put("order_total_price", totalPrice);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadImage(String type, Long messageId, File file, ResponseCallback<List<String>> callback) {
        try {
            RequestEntity<List<String>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/upload",
                    RequestEntity.Method.POST, callback);
            // type and message_id go into the entity map; the File goes into a separate map.
            Map<String, Object> params = requestEntity.getParams();
            params.put("type", type);
            params.put("message_id", messageId);
            Map<String, Object> files = new HashMap<>();
            // The File goes under the key file in the map given to request.
            files.put("file", file);
            HttpClient.getInstance().request(requestEntity, files);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void followMessage(Map<String, Object> params, ResponseCallback<String> callback) {
        try {
            // Caller's map copied.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/shangfaling/message/follow",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPraise(Map<String, Object> params, ResponseCallback<String> callback) {
        // Caller's map copied, no try/catch.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/praise",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getDebtList(int page, int size, ResponseCallback<ListDebtBean> callback) {
        RequestEntity<ListDebtBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/debt/debt_list",
                RequestEntity.Method.GET, callback);
        // page and size are both sent.
        Map<String, Object> params = requestEntity.getParams();
        params.put("page", page);
        params.put("size", size);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void verifyProperty(String username, Long roomId, ResponseCallback<PropertyVerifyBean> callback) {
        try {
            // username and room_id are both sent by POST.
            RequestEntity<PropertyVerifyBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/oklong/authorize",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("username", username);
            params.put("room_id", roomId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getKeyList(long villageId, ResponseCallback<List<BluetoothKeyBean>> callback) {
        RequestEntity<List<BluetoothKeyBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/key/keyList",
                RequestEntity.Method.GET, callback);
        // androidCode comes from DoorKeyManager at call time.
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("androidCode", DoorKeyManager.getInstance().getAndroidId());
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * Takes an int topicId and uses the topic_detail path, while getTopicDetail takes a long and
     * uses detail.
     */
    public void getTopicAbstract(int topicId, ResponseCallback<TopicAbstractBean> callback) {
        RequestEntity<TopicAbstractBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/topic_detail",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("topic_id", topicId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void submitQuestionnaire(String content, RequestListener callback) { // 以 JSON 提交问卷
        // This bypasses RequestEntity and HttpClient. The caller's text becomes the raw body with
        // a JSON media type, and the reply goes to a plain RequestListener instead of a typed
        // ResponseCallback. Nothing here checks that the text is JSON.
        HttpRequestBuilder builder = HttpClientManager.postString();
        builder.url("https://api.community-app.example/v13/questionnaire/question/submit");
        builder.content(content);
        // Declares JSON with UTF-8 charset.
        builder.mediaType(MediaType.parse("application/json; charset=utf-8"));
        builder.build().execute(callback);
    }

    public void getPointList(int topicId, int start, int limit, ResponseCallback<TopicDetailsBean> callback) {
        RequestEntity<TopicDetailsBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/point_list",
                RequestEntity.Method.GET, callback);
        // topic_id, start and limit are always sent.
        Map<String, Object> params = requestEntity.getParams();
        params.put("topic_id", topicId);
        params.put("start", start);
        params.put("limit", limit);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getPraiseTags(Map<String, Object> params, ResponseCallback<List<String>> callback) {
        // GET with the caller's map.
        RequestEntity<List<String>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/public/praise/tags",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getTopicList(long villageId, int start, int limit, ResponseCallback<TopicListBean> callback) {
        RequestEntity<TopicListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/topic_list",
                RequestEntity.Method.GET, callback);
        // village_id, start and limit are always sent.
        Map<String, Object> params = requestEntity.getParams();
        params.put("village_id", villageId);
        params.put("start", start);
        params.put("limit", limit);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void commentPoint(int pointId, String content, long replierId, int commentId, ResponseCallback<SimpleDataBean> callback) {
        RequestEntity<SimpleDataBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/comment_point",
                RequestEntity.Method.POST, callback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("point_id", pointId);
        params.put("content", content);
        params.put("replier_id", replierId);
        // A commentId of 0 leaves comment_id out.
        if (commentId != 0) {
            params.put("comment_id", commentId);
        }
        HttpClient.getInstance().execute(requestEntity);
    }

    public void uploadPlanHouseFile(String planHouseId, String planHouseFullName, File file, ResponseCallback<String> callback) {
        // JAVA_FILE method sent through postWithData, with the File inside params.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.planHouseUploadUrl, RequestEntity.Method.JAVA_FILE, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        params.put("planHouseId", planHouseId);
        params.put("planHouseFullName", planHouseFullName);
        params.put("file", file);
        params.put("projectId", getProjectId());
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void getEmployee(String userId, ResponseCallback<EmployeeQueryBean> callback) {
        try {
            RequestEntity<EmployeeQueryBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/employee",
                    RequestEntity.Method.GET, callback);
            // userId is sent as userID.
            requestEntity.getParams().put("userID", userId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyPass(Map<String, Object> params, Map<String, Object> files, ResponseCallback<ApplyPassResult> callback) {
        // Fields come from params and files go to request.
        RequestEntity<ApplyPassResult> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/pass",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().request(requestEntity, files);
    }

    public void getFeeList(Long userId, Integer limit, Long sinceFeeId, Long maxFeeId, ResponseCallback<List<FeeBean>> callback) {
        try {
            RequestEntity<List<FeeBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/fee/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("userID", userId);
            // limit, sinceFeeID and maxFeeID are each sent only when not null; userID always.
            if (limit != null) {
                params.put("limit", limit);
            }
            if (sinceFeeId != null) {
                params.put("sinceFeeID", sinceFeeId);
            }
            if (maxFeeId != null) {
                params.put("maxFeeID", maxFeeId);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a POST with banner_id and no outcome handling.
     */
    public void bannerClick(int bannerId) { // 统计 banner 点击，不处理结果
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/banner_click",
                RequestEntity.Method.POST, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                    }
                });
        requestEntity.getParams().put("banner_id", bannerId);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getGiftList(Long villageId, Long createTime, Integer limit, ResponseCallback<GiftListBean> callback) {
        try {
            RequestEntity<GiftListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/service/giftbox/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("villageID", villageId);
            params.put("create_time", createTime);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST to any caller-given URL with the caller's map.
     */
    public void postByUrl(Map<String, Object> params, String url, ResponseCallback<String> callback) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(url, RequestEntity.Method.POST, callback);
            requestEntity.getParams().putAll(params);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTopicAndDynamicList(Map<String, Object> params, ResponseCallback<CommunityTopicAndDynamicListBean> callback) {
        // GET with the caller's map.
        RequestEntity<CommunityTopicAndDynamicListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/topic/topic/topic_sfl",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getUsers(List<Long> ids, String account, ResponseCallback<List<User>> callback) { // 按 id 列表或账号查询用户，二者只能选一
        // Throws before any request is built when both ids and account are given, so the callback
        // is never called.
        if (ids != null && ids.size() > 0 && !TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("you can only query user by ids or! or! or! account!");
        }
        RequestEntity<List<User>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user", RequestEntity.Method.GET, callback);
        Map<String, Object> params = requestEntity.getParams();
        if (ids != null && ids.size() > 0) {
            // Joins ids with commas, then trims the trailing one: [3, 7] becomes "3,7".
            StringBuilder builder = new StringBuilder();
            for (Long id : ids) {
                builder.append(id);
                builder.append(",");
            }
            params.put("userID", builder.substring(0, builder.lastIndexOf(",")).trim());
        }
        // If both are empty, neither key is sent.
        if (!TextUtils.isEmpty(account)) {
            params.put("userName", account);
        }
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getUsersByVillages(List<Long> villageIds, ResponseCallback<List<User>> callback) {
        String villageIdText;
        // Joins ids the same way; a null or empty list sends an empty village_id.
        if (villageIds != null && villageIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Long id : villageIds) {
                builder.append(id);
                builder.append(",");
            }
            villageIdText = builder.subSequence(0, builder.lastIndexOf(",")).toString();
        } else {
            villageIdText = "";
        }
        RequestEntity<List<User>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/index/serachbyvillage",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("village_id", villageIdText);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void getHouseCustomers(Long roomId, ResponseCallback<HouseCustListBean> callback) {
        try {
            // POST with room_id.
            RequestEntity<HouseCustListBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/binding/housecust",
                    RequestEntity.Method.POST, callback);
            requestEntity.getParams().put("room_id", roomId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getVillageData(String villageId, ResponseCallback<DataCommunityBean> callback) {
        try {
            // GET with village_id as a String.
            RequestEntity<DataCommunityBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/village/index/village_data",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("village_id", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPassDetail(long passId, ResponseCallback<PassBean> callback) {
        // passId is sent as passID.
        RequestEntity<PassBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/pass/detail",
                RequestEntity.Method.GET, callback);
        requestEntity.getParams().put("passID", passId);
        HttpClient.getInstance().execute(requestEntity);
    }

    /**
     * Same path as getProperty with no village_id; parsed as a list.
     */
    public void getPropertyList(ResponseCallback<List<PropertyBean>> callback) {
        get(callback, "https://api.community-app.example/v13/user/cottage");
    }

    public void getVillageUsers(Long villageId, Long userType, ResponseCallback<List<DynamicPersonInfoBean>> callback) {
        try {
            // Same path as getUsersByVillages, adding userType.
            RequestEntity<List<DynamicPersonInfoBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/user/index/serachbyvillage",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("village_id", villageId);
            params.put("userType", userType);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPropertyTeam(Long villageId, ResponseCallback<List<PropertyTeamBean>> callback) {
        try {
            // villageId is sent as villageID.
            RequestEntity<List<PropertyTeamBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/employee/team",
                    RequestEntity.Method.GET, callback);
            requestEntity.getParams().put("villageID", villageId);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getResidentList(Long roomId, ResponseCallback<List<AssociatedPersonBean>> callback) {
        try {
            RequestEntity<List<AssociatedPersonBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/residents/residents_list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            // room_id is sent only when not null.
            if (roomId != null) {
                params.put("room_id", roomId);
            }
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkResident(Long roomId, String userMobile, int type, ResponseCallback<String> callback) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/cottage/residents/check",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            // room_id, user_mobile and type are always sent.
            params.put("room_id", roomId);
            params.put("user_mobile", userMobile);
            params.put("type", type);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDeviceKeys(String mobile, ResponseCallback<PagedResultVO<DeviceKeyUserRelationListVO>> callback) {
        RequestEntity<PagedResultVO<DeviceKeyUserRelationListVO>> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.deviceKeyListUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // Asks for the first page with up to 500 items, both values as strings.
        params.put("pageSize", "500");
        params.put("pageNo", "1");
        params.put("projectId", getProjectId());
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void getJavaFaces(String mobile, ResponseCallback<List<FaceData>> callback) {
        // Bearer and projectId headers; body holds projectId and mobile.
        RequestEntity<List<FaceData>> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.faceListUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", getProjectId());
        params.put("mobile", mobile);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void getUnfinishedWorkOrders(ResponseCallback<List<WorkSheetNewBean.RowsBean>> callback) {
        // get with no parameters.
        get(callback, "https://api.community-app.example/v13/housekeep/workorder/unfinished");
    }

    public void getWorkOrderList(Long start, int limit, ResponseCallback<WorkSheetNewBean> callback) {
        try {
            // start and limit are both sent.
            RequestEntity<WorkSheetNewBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("start", start);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBluetoothKeys(Long userId, ResponseCallback<List<BluetoothKeyBean>> callback) {
        // Sends nothing unless userId and villageId are both non-zero.
        long villageId;
        try {
            // Any exception reading the village id makes it 0, so no request is sent.
            villageId = ZJHApplication.getInstance().getVillageId();
        } catch (Exception e) {
            e.printStackTrace();
            villageId = 0L;
        }
        if (userId != null && userId.longValue() != 0L && villageId != 0L) {
            try {
                RequestEntity<List<BluetoothKeyBean>> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/door/key",
                        RequestEntity.Method.GET, callback);
                Map<String, Object> params = requestEntity.getParams();
                params.put("user_id", userId);
                params.put("androidCode", DoorKeyManager.getInstance().getAndroidId());
                params.put("village_id", villageId);
                HttpClient.getInstance().execute(requestEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getJavaRooms(String mobile, ResponseCallback<List<com.lorvivia.zjh.bridge.dmv.RoomVo>> callback) {
        // Uses the fully qualified dmv RoomVo because another RoomVo is imported.
        RequestEntity<List<com.lorvivia.zjh.bridge.dmv.RoomVo>> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.roomListUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        // isForRegister is always false.
        params.put("isForRegister", Boolean.FALSE);
        params.put("mobile", mobile);
        params.put("projectId", getProjectId());
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void getCarParkingPayRecords(String parkUserId, String payTime, int limit, ResponseCallback<CarParkingPayRecordBean> callback) {
        try {
            RequestEntity<CarParkingPayRecordBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/park/carport/charge_lists",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("park_user_id", parkUserId);
            // pay_time is added only when not empty.
            if (!TextUtils.isEmpty(payTime)) {
                params.put("pay_time", payTime);
            }
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDeviceKey(String mobile, String projectId, String deviceCode, ResponseCallback<String> callback) {
        // Bearer and projectId headers; the body gets the projectId argument.
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.deviceBindUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        // The header carries the current project from getProjectId(), while the body carries the
        // projectId argument. Nothing here makes the two match.
        params.put("projectId", projectId);
        params.put("deviceCode", deviceCode);
        params.put("mobile", mobile);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void convertWorkOrder(Long orderId, Long agentUid, ResponseCallback<String> callback) {
        try {
            // order_id and agent_uid are both sent.
            RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/convert",
                    RequestEntity.Method.POST, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("order_id", orderId);
            params.put("agent_uid", agentUid);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the token from SPUtils on each call; returns null if none stored.
     */
    public String getLoginToken() {
        return SPUtils.getInstance().getString("java_login_token", null);
    }

    public void submitWorkOrderExpress(Map<String, Object> params, ResponseCallback<String> callback) {
        // Caller's map copied, no try/catch.
        RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/express",
                RequestEntity.Method.POST, callback);
        requestEntity.getParams().putAll(params);
        HttpClient.getInstance().execute(requestEntity);
    }

    public void deleteByIds(int[] ids, ResponseCallback<String> callback) {
        RequestEntity<String> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.deleteByIdsUrl, RequestEntity.Method.JSON, callback);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + getLoginToken());
        headers.put("projectId", getProjectId());
        Map<String, Object> params = new HashMap<>();
        // The int array goes in unchanged under ids.
        params.put("ids", ids);
        HttpClient.getInstance().postWithData(requestEntity, params, headers);
    }

    public void checkAccount(String account, ResponseCallback<JavaCheckAccountBean> callback) {
        // No headers; only account in the body.
        RequestEntity<JavaCheckAccountBean> requestEntity = new RequestEntity<>(AppConstants.ApiUrls.checkAccountUrl, RequestEntity.Method.JSON, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        HttpClient.getInstance().postWithData(requestEntity, params, null);
    }

    public void getWorkOrderHistory(Long start, int limit, ResponseCallback<WorkSheetNewBean> callback) {
        try {
            // Same shape as getWorkOrderList, on the history path.
            RequestEntity<WorkSheetNewBean> requestEntity = new RequestEntity<>("https://api.community-app.example/v13/housekeep/workorder/history_list",
                    RequestEntity.Method.GET, callback);
            Map<String, Object> params = requestEntity.getParams();
            params.put("start", start);
            params.put("limit", limit);
            HttpClient.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
