package com.lorvivia.zjh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The local server's table of routes: each path the app calls, with the store work it does (see
 * Call for the filter notation). Kinds of records: user, token, code (SMS/e-mail codes), cottage
 * (a user's or resident's tie to a room), wallet, trade, charge (unpaid third-party payments),
 * and one kind per thing the app lists; seed.json holds the estate office's own.
 */
final class Routes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String V13 = "/v13/";

    private Routes() {
    }

    static void register(LocalServer s) {
        account(s);
        estate(s);
        residents(s);
        bills(s);
        wallet(s);
        shop(s);
        community(s);
        rewards(s);
        services(s);
        park(s);
        doors(s);
    }

    // ---------------------------------------------------------------- login, registration, user

    private static void account(LocalServer s) {
        s.open(c -> sendCode(c, c.str("mobile")), "/message/sms-code/send", V13 + "public/verification/get");
        s.open(c -> sendCode(c, c.str("email")), "/message/email-code/send");
        s.open(c -> {
            checkCode(c, c.str("mobile"), c.str("smsCode"));
            return tokenBean(c, registered(c, c.str("mobile")));
        }, "/auth/login/mobile", "/auth/login/sms-code");
        s.open(c -> {
            checkCode(c, c.str("email"), c.str("code"));
            JsonObject user = c.first("user", "email:email");
            return tokenBean(c, user != null ? user : newUser(c, "", c.str("email")));
        }, "/auth/login/email");
        s.open(c -> {
            JsonObject user = account(c, c.str("account"));
            if (user == null) {
                throw Call.error(110003, "用户名不存在");
            }
            if (!user.has("password") || !Call.text(user.get("password")).equals(c.str("password"))) {
                throw Call.error(110004, "用户名或密码错误");
            }
            return tokenBean(c, user);
        }, "/auth/login/account");
        s.open(c -> {
            JsonObject user = account(c, c.str("account"));
            JsonObject check = new JsonObject();
            check.addProperty("registerRes", user != null);
            check.addProperty("setPasswordRes", user != null && user.has("password"));
            return check;
        }, "/user/account/check");
        s.open(c -> {
            checkCode(c, c.str("mobile"), c.str("smsCode"));
            setPassword(account(c, c.str("mobile")), c.str("password"), c.str("repeatPassword"));
            return "";
        }, "/user/password/reset");
        s.on(c -> {
            setPassword(c.me(), c.str("password"), c.str("repeatPassword"));
            return "";
        }, "/user/password/set");
        s.on(c -> {
            if (!Call.text(c.me().get("password")).equals(c.str("oldPassword"))) {
                throw Call.error(110004, "用户名或密码错误");
            }
            setPassword(c.me(), c.str("newPassword"), c.str("newPassword"));
            return "";
        }, "/user/password/change");
        // The older form: a code sent to the account resets it; a logged-in user gives the old one.
        s.open(c -> {
            JsonObject user = c.has("verifyCode") ? account(c, c.str("account")) : c.me();
            if (c.has("verifyCode")) {
                checkCode(c, c.str("account"), c.str("verifyCode"));
            } else if (!Call.text(user.get("password")).equals(c.str("oldPassword"))) {
                throw Call.error(110004, "用户名或密码错误");
            }
            setPassword(user, c.str("password"), c.str("password"));
            return "";
        }, V13 + "user/password");
        s.on(c -> {
            checkCode(c, c.str("mobile"), c.str("smsCode"));
            if (account(c, c.str("mobile")) != null) {
                throw Call.error(110005, "用户已存在");
            }
            c.me().add("mobile", c.params.get("mobile"));
            c.me().add("account", c.params.get("mobile"));
            return "";
        }, "/user/mobile/change");
        s.on(c -> {
            c.del("user", "@userID");
            c.del("token", "@userID");
            return "";
        }, "/user/account/cancel");
        s.on(c -> true, "/auth/token/check");
        s.on(c -> c.find("project"), "/project/list");
        s.on(c -> {
            c.one("project", "projectId:id");
            JsonObject bean = tokenBean(c, c.me());
            c.first("token", "token=" + bean.get("token").getAsString()).add("projectId", c.params.get("projectId"));
            return bean;
        }, "/auth/token/project");
        s.on(c -> {
            JsonObject menu = new JsonObject();
            menu.add("projectInfo", array(c.find("project")));
            menu.add("tabMenu", array(c.find("menu")));
            return menu;
        }, "/project/test-menu");
        // WeChat sign-in: the code names the WeChat user; one not yet bound gets a secret to bind
        // a mobile with, a bound one its token.
        s.open(c -> {
            String openId = "wx-" + c.str("code");
            JsonObject user = c.first("user", "openId=" + openId);
            JsonObject bean = user == null ? new JsonObject() : tokenBean(c, user);
            bean.addProperty("openId", openId);
            bean.addProperty("unionId", openId);
            if (user == null) {
                bean.addProperty("bindSecret", secret());
                c.server.table("wx_bind").add(bean);
            }
            return bean;
        }, "/auth/login/wx-app");
        s.open(c -> {
            c.one("wx_bind", "bindSecret", "openId");
            checkCode(c, c.str("mobile"), c.str("smsCode"));
            JsonObject user = registered(c, c.str("mobile"));
            user.add("openId", c.params.get("openId"));
            c.del("wx_bind", "bindSecret");
            return Call.pick(tokenBean(c, user), "mobile", "token");
        }, "/auth/wx/bind-mobile");
        s.open(c -> {
            JsonObject village = c.server.table("village").get(0);
            c.add("im_user", "id");
            JsonObject bean = new JsonObject();
            bean.add("managerUsername", village.get("manager_username"));
            return bean;
        }, "/im-service/wx/user/registerMobile");
        // The v13 session: the account (mobile, account or e-mail) of a user who logged in at the
        // gateway gets that login's token as its ci_session cookie.
        s.open(c -> {
            JsonObject user = account(c, c.str("account"));
            JsonObject session = user == null ? null : c.first("token", "userID=" + Call.text(user.get("userID")));
            if (session == null) {
                throw Call.error(LocalServer.NOT_LOGGED_IN, "用户未登录");
            }
            c.setCookie = "ci_session=" + Call.text(session.get("token")) + "; Path=/";
            JsonObject login = user.deepCopy();
            login.add("token", session.get("token"));
            return login;
        }, V13 + "user/login/appLogin");
        s.on(c -> c.me(), V13 + "user/index/info");
        s.on(c -> c.del("token", "token=" + c.token), V13 + "public/logout");
        s.on(c -> {
            if (c.method.equals("GET")) {
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject user : c.find("user", "userID", "userName:nickname")) {
                    users.add(publicUser(user));
                }
                return users;
            }
            Map<String, String> names = new LinkedHashMap<>();
            names.put("nickname", "nickname");
            names.put("gender", "sex");
            names.put("sign", "sign");
            names.put("label", "tags");
            names.put("truename", "truename");
            for (Map.Entry<String, String> name : names.entrySet()) {
                if (c.params.containsKey(name.getKey())) {
                    c.me().add(name.getValue(), c.params.get(name.getKey()));
                }
            }
            for (String url : c.saveUploads()) {
                c.me().addProperty("userPhoto", url);
            }
            return "";
        }, V13 + "user");
        s.open(c -> {
            JsonObject captcha = new JsonObject();
            captcha.addProperty("text", String.format("%04d", RANDOM.nextInt(10000)));
            String name = "captcha" + c.server.nextId();
            c.server.files.put(name, captcha.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
            c.server.table("captcha").add(0, captcha);
            System.out.println("LocalServer: captcha " + captcha.get("text").getAsString());
            JsonObject bean = new JsonObject();
            bean.addProperty("image_url", c.server.url() + "/files/" + name);
            return bean;
        }, V13 + "public/captcha");
        s.open(c -> {
            JsonObject version = null;
            for (JsonObject candidate : c.find("version")) {
                if (version == null || candidate.get("versionCode").getAsInt() > version.get("versionCode").getAsInt()) {
                    version = candidate;
                }
            }
            return version;
        }, V13 + "public/version");
        s.on(c -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject cottage : c.find("cottage", "village_id", "status=2")) {
                JsonObject user = c.first("user", "userID=" + Call.text(cottage.get("user_id")));
                if (user != null && !users.contains(publicUser(user)) && c.matches(user, "userType")) {
                    users.add(publicUser(user));
                }
            }
            users.addAll(c.find("staff", "village_id:villageID", "userType"));
            return users;
        }, V13 + "user/index/serachbyvillage");
    }

    /** What others may see of a user. */
    private static JsonObject publicUser(JsonObject user) {
        return Call.pick(user, "userID", "account", "nickname", "truename", "sex", "sign", "userPhoto", "userType", "tags",
                "villageAddress");
    }

    private static Object sendCode(Call c, String target) {
        if (target.isEmpty()) {
            throw Call.error(100001, "参数错误");
        }
        if (c.has("captcha")) {
            JsonObject captcha = c.first("captcha");
            if (captcha == null || !Call.text(captcha.get("text")).equalsIgnoreCase(c.str("captcha"))) {
                throw Call.error(100005, "验证码错误");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.del("code", "target=" + target);
        JsonObject record = new JsonObject();
        record.addProperty("target", target);
        record.addProperty("code", code);
        record.add("type", c.params.get("type"));
        c.server.table("code").add(record);
        System.out.println("LocalServer: code for " + target + " is " + code);
        return "";
    }

    /** Only the last code sent to that mobile or address passes, once. */
    private static void checkCode(Call c, String target, String code) {
        if (target.isEmpty() || c.del("code", "target=" + target, "code=" + code) == 0) {
            throw Call.error(100005, "验证码错误");
        }
    }

    private static JsonObject account(Call c, String account) {
        if (account.isEmpty()) {
            return null;
        }
        JsonObject user = c.first("user", "account=" + account);
        user = user != null ? user : c.first("user", "mobile=" + account);
        return user != null ? user : c.first("user", "email=" + account);
    }

    /** The user of this mobile; a mobile seen first registers. */
    private static JsonObject registered(Call c, String mobile) {
        JsonObject user = account(c, mobile);
        return user != null ? user : newUser(c, mobile, "");
    }

    private static JsonObject newUser(Call c, String mobile, String email) {
        JsonObject user = new JsonObject();
        long id = c.server.nextId();
        user.addProperty("userID", id);
        user.addProperty("account", mobile.isEmpty() ? email : mobile);
        user.addProperty("mobile", mobile);
        user.addProperty("email", email);
        user.addProperty("nickname", "用户" + id);
        user.addProperty("truename", "");
        user.addProperty("sex", "");
        user.addProperty("sign", "");
        user.addProperty("tags", "[]");
        user.addProperty("userPhoto", "");
        // 0 resident, 1 property staff, 2 owners' committee (DynamicPersonInfoBean).
        user.addProperty("userType", 0);
        user.addProperty("hxpassword", secret());
        user.addProperty("invite_code", "");
        user.addProperty("user_invitecode", Long.toString(id, 36).toUpperCase());
        user.addProperty("villageAddress", "");
        user.addProperty("createTime", Call.now());
        c.server.table("user").add(user);
        return user;
    }

    private static void setPassword(JsonObject user, String password, String repeat) {
        if (user == null) {
            throw Call.error(110003, "用户名不存在");
        }
        if (password.isEmpty() || !password.equals(repeat)) {
            throw Call.error(100001, "参数错误");
        }
        user.addProperty("password", password);
    }

    /** A new token for the user: the JavaLoginTokenBean. */
    private static JsonObject tokenBean(Call c, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("token", secret());
        token.add("userID", user.get("userID"));
        c.server.table("token").add(0, token);
        JsonObject bean = Call.pick(user, "account", "mobile", "email");
        bean.add("token", token.get("token"));
        bean.addProperty("hasSetPassword", user.has("password"));
        bean.add("tenants", new JsonArray());
        return bean;
    }

    private static String secret() {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            secret.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return secret.toString();
    }

    // ---------------------------------------------------------------- estate office data

    private static void estate(LocalServer s) {
        s.open(c -> c.list("building", "village_id"), V13 + "village/building");
        s.open(c -> c.list("room", "building_id"), V13 + "village/cottage");
        s.open(c -> c.find("city", "city_id?"), V13 + "public/city");
        s.open(c -> {
            List<JsonObject> cities = new ArrayList<>();
            for (JsonObject city : c.find("city", "city_id?")) {
                JsonObject row = Call.pick(city, "city_id", "city_name");
                JsonArray villages = new JsonArray();
                for (JsonObject village : c.find("village", "city_id=" + Call.text(city.get("city_id")))) {
                    villages.add(Call.pick(village, "village_id", "village_name"));
                }
                row.add("villages", villages);
                cities.add(row);
            }
            return cities;
        }, V13 + "public/city/getcityvillage");
        s.open(c -> {
            JsonObject area = new JsonObject();
            area.add("rows", array(c.find("province")));
            return area;
        }, V13 + "public/area/list");
        s.on(c -> c.rows("notice", "villageID", "createTime<createTime"), V13 + "village/notice/list");
        s.on(c -> c.rows("morningpaper"), V13 + "public/morningpaper/list");
        s.on(c -> Call.pick(c.one("village", "village_id"), "is_open"), V13 + "village/Notice/butler");
        s.on(c -> Call.pick(c.one("village", "village_id"), "org_id"), V13 + "baozhen/info/getOrgId");
        s.on(c -> c.find("satisfaction", "village_id"), V13 + "village/index/satisfaction");
        s.on(c -> c.one("village_data", "village_id"), V13 + "village/index/village_data");
        s.on(c -> c.one("staff", "userID"), V13 + "employee");
        s.on(c -> {
            Map<String, JsonObject> departments = new LinkedHashMap<>();
            for (JsonObject staff : c.find("staff", "villageID")) {
                String name = Call.text(staff.get("department"));
                JsonObject department = departments.computeIfAbsent(name, k -> {
                    JsonObject team = new JsonObject();
                    team.addProperty("department", k);
                    team.add("employee", new JsonArray());
                    return team;
                });
                department.getAsJsonArray("employee").add(staff);
            }
            return new ArrayList<>(departments.values());
        }, V13 + "employee/team");
        s.on(c -> {
            JsonObject star = c.one("staff", "starID").deepCopy();
            List<JsonObject> evaluations = new ArrayList<>();
            for (JsonObject order : c.find("workorder", "starID:agent_uid", "order_evaluate_status=1")) {
                JsonObject evaluate = order.getAsJsonObject("evaluate");
                JsonObject row = Call.pick(evaluate, "evaluate_content:evaluate", "evaluate_starlevel:starlevel");
                row.add("create_time", order.get("create_time"));
                evaluations.add(row);
            }
            star.addProperty("evaluate_num", evaluations.size());
            star.addProperty("workorder_num", c.find("workorder", "starID:agent_uid").size());
            star.add("user_evaluate", c.page(evaluations));
            return star;
        }, V13 + "employee/signin/evaluate");
        // The home page of an estate: banners, notices as news, articles, its services (those on
        // the home page too), door settings.
        s.on(c -> {
            JsonObject village = c.one("village", "village_id");
            JsonObject main = new JsonObject();
            main.add("banner", array(c.find("banner", "village_id")));
            JsonArray news = new JsonArray();
            for (JsonObject notice : c.find("notice", "village_id:villageID")) {
                news.add(Call.pick(notice, "title", "articleID:card_id"));
            }
            main.add("news", news);
            main.add("article", array(c.find("article", "village_id")));
            main.add("basics_service", array(c.find("service", "village_id")));
            main.add("home_service", array(c.find("service", "village_id", "is_home=1")));
            main.add("village_doorcontrol", village.get("village_doorcontrol"));
            main.add("service_manager", village.get("service_manager"));
            return main;
        }, V13 + "public/service/morelist");
        // The estate's welcome words for a chat that opens, as the chat reads them: {"text": ...}.
        s.on(c -> {
            JsonObject village = c.first("village", "village_id");
            c.add("chat_welcome", "id", "@userID");
            return village == null ? "" : Call.pick(village, "welcome_words:text");
        }, V13 + "easemob/send/welcomes");
        s.on(c -> c.rows("giftbox", "villageID", "create_time<create_time"), V13 + "service/giftbox/list");
        s.open(c -> {
            JsonObject packageVersion = c.first("offline_package", "resourcesType");
            if (packageVersion == null) {
                throw Call.error(200404, "资源包还未上线");
            }
            return packageVersion;
        }, "/app/offline-package/download-path");
    }

    // ---------------------------------------------------------------- rooms and residents

    private static void residents(LocalServer s) {
        s.on(c -> {
            List<JsonObject> villages = properties(c);
            if (!c.has("village_id")) {
                return villages;
            }
            for (JsonObject village : villages) {
                if (c.matches(village, "village_id")) {
                    return village;
                }
            }
            throw Call.error(110006, "未绑定房屋");
        }, V13 + "user/cottage");
        s.on(c -> c.del("cottage", "id", "@user_id"), V13 + "user/cottage/remove");
        // Houses the office registered under the caller's mobile and not yet bound.
        s.on(c -> {
            List<JsonObject> houses = new ArrayList<>();
            for (JsonObject room : c.server.table("room")) {
                for (JsonElement customer : room.getAsJsonArray("customers")) {
                    if (Call.text(customer.getAsJsonObject().get("mobile")).equals(Call.text(c.me().get("mobile")))
                            && c.find("cottage", "@user_id", "room_id=" + Call.text(room.get("room_id"))).isEmpty()) {
                        JsonObject village = c.one("village", "village_id=" + Call.text(room.get("village_id")));
                        JsonObject house = Call.pick(village, "city_id", "city_name", "village_id", "village_name");
                        house.add("room_id", room.get("room_id"));
                        house.add("position", room.get("room_address"));
                        house.addProperty("user_identity", 1);
                        house.add("user_truename", customer.getAsJsonObject().get("cname"));
                        houses.add(house);
                    }
                }
            }
            return houses;
        }, V13 + "user/register/checkhouse");
        // Binding a room: an owner whose mobile or name the office registered for the room is
        // bound at once; anyone else waits for the owner's check. The binding service's own host
        // gets no session cookie: it takes the user the form names (user_id).
        s.open(c -> {
            JsonObject me = c.user != null || !c.has("user_id") ? c.me() : c.one("user", "user_id:userID");
            JsonObject room = c.has("qrcode_string") ? c.one("room", "qrcode_string:room_qrcode_string") : c.one("room", "room_id");
            JsonObject cottage = c.add("cottage", "id", "user_id=" + Call.text(me.get("userID")));
            cottage.add("room_id", room.get("room_id"));
            cottage.add("village_id", room.get("village_id"));
            cottage.add("room_address", room.get("room_address"));
            cottage.add("room_qrcode_string", room.get("room_qrcode_string"));
            cottage.add("user_mobile", me.get("mobile"));
            cottage.addProperty("is_effective", 10);
            cottage.addProperty("status", isCustomer(c, me, room) ? 2 : 1);
            if (!cottage.has("user_identity")) {
                cottage.addProperty("user_identity", 1);
            }
            return cottage;
        }, V13 + "cottage/binding", V13 + "cottage/binding/byscanqrcode");
        s.on(c -> {
            JsonArray customers = new JsonArray();
            for (JsonElement customer : c.one("room", "room_id").getAsJsonArray("customers")) {
                customers.add(Call.pick(customer.getAsJsonObject(), "cid", "cname"));
            }
            JsonObject list = new JsonObject();
            list.add("list", customers);
            list.addProperty("num", customers.size());
            return list;
        }, V13 + "cottage/binding/housecust");
        s.on(c -> {
            c.one("room", "room_id", "village_id");
            c.add("notice_check", "id", "@user_id");
            return "";
        }, V13 + "cottage/binding/noticecheck");
        s.on(c -> {
            JsonObject room = c.one("room", "qrcode_string:room_qrcode_string");
            JsonObject authorize = Call.pick(c.one("village", "village_id=" + Call.text(room.get("village_id"))),
                    "city_id", "city_name", "village_id", "village_name");
            authorize.add("room_id", room.get("room_id"));
            authorize.add("room_address", room.get("room_address"));
            authorize.add("room_type", room.get("room_type"));
            authorize.add("qrcode_string", room.get("room_qrcode_string"));
            return authorize;
        }, V13 + "cottage/authorize");
        s.on(c -> {
            JsonObject exist = new JsonObject();
            exist.addProperty("isexist", c.find("cottage", "room_id", "status=2", "user_identity=1").isEmpty() ? 0 : 1);
            return exist;
        }, V13 + "cottage/authorize/isexist");
        s.on(c -> {
            for (JsonElement customer : c.one("room", "room_id").getAsJsonArray("customers")) {
                // The app sends the login account (the mobile) as username.
                if (Call.text(customer.getAsJsonObject().get("mobile")).equals(c.str("username"))
                        || Call.text(customer.getAsJsonObject().get("cname")).equals(c.str("username"))) {
                    JsonObject verify = new JsonObject();
                    verify.addProperty("user_identity", 1);
                    verify.add("user_truename", customer.getAsJsonObject().get("cname"));
                    return verify;
                }
            }
            // Not registered to the room by the office: not bound yet (0), so the user may apply.
            JsonObject unbound = new JsonObject();
            unbound.addProperty("user_identity", 0);
            return unbound;
        }, V13 + "oklong/authorize");
        s.on(c -> c.find("cottage", "room_id"), V13 + "cottage/residents/list");
        // Without a room: the members awaiting review (status 1) in every room the caller owns, for
        // the owner's review list.
        s.on(c -> {
            if (c.has("room_id")) {
                return c.find("cottage", "room_id");
            }
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject owned : c.find("cottage", "@user_id", "status=2", "user_identity=1")) {
                for (JsonObject member : c.find("cottage", "room_id=" + Call.text(owned.get("room_id")), "status=1")) {
                    if (!Call.text(member.get("user_id")).equals(String.valueOf(c.uid())) && !members.contains(member)) {
                        members.add(member);
                    }
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : members) {
                JsonObject row = member.deepCopy();
                row.add("address", member.get("room_address"));
                rows.add(row);
            }
            return rows;
        }, V13 + "cottage/residents/residents_list");
        s.on(c -> {
            JsonObject room = c.one("room", "room_id");
            JsonObject resident = c.add("cottage", "id", "status=2", "is_effective=10");
            resident.add("village_id", room.get("village_id"));
            resident.add("room_address", room.get("room_address"));
            return resident;
        }, V13 + "cottage/residents/add");
        // The owner lets a resident in (type 2) or turns them away (type 1).
        s.on(c -> {
            ownerOf(c, c.str("room_id"));
            JsonObject resident = c.one("cottage", "room_id", "user_mobile");
            resident.addProperty("status", c.num("type") == 2 ? 2 : 3);
            return "";
        }, V13 + "cottage/residents/check");
        s.on(c -> {
            JsonObject resident = c.one("cottage", "id");
            if (!Call.text(resident.get("user_id")).equals(String.valueOf(c.uid()))) {
                ownerOf(c, Call.text(resident.get("room_id")));
            }
            return c.del("cottage", "id");
        }, V13 + "cottage/residents/remove");
    }

    private static boolean isCustomer(Call c, JsonObject me, JsonObject room) {
        for (JsonElement customer : room.getAsJsonArray("customers")) {
            JsonObject registered = customer.getAsJsonObject();
            if (Call.text(registered.get("mobile")).equals(Call.text(me.get("mobile")))
                    || Call.text(registered.get("cname")).equals(c.str("user_truename"))) {
                return true;
            }
        }
        return false;
    }

    private static void ownerOf(Call c, String roomId) {
        if (c.find("cottage", "@user_id", "room_id=" + roomId, "status=2", "user_identity=1").isEmpty()) {
            throw Call.error(100003, "只有业主可以操作");
        }
    }

    /** The caller's ties to rooms: bound by them, or added for their mobile by an owner. */
    private static List<JsonObject> cottages(Call c) {
        List<JsonObject> cottages = c.find("cottage", "@user_id");
        for (JsonObject added : c.find("cottage", "user_mobile=" + Call.text(c.me().get("mobile")))) {
            if (!cottages.contains(added)) {
                cottages.add(added);
            }
        }
        return cottages;
    }

    private static List<JsonObject> approvedRooms(Call c) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject cottage : cottages(c)) {
            if (Call.text(cottage.get("status")).equals("2")) {
                rooms.add(cottage);
            }
        }
        return rooms;
    }

    /** The caller's rooms grouped by estate: the PropertyBean list. */
    private static List<JsonObject> properties(Call c) {
        Map<String, JsonObject> villages = new LinkedHashMap<>();
        for (JsonObject cottage : cottages(c)) {
            String id = Call.text(cottage.get("village_id"));
            JsonObject village = villages.computeIfAbsent(id, k -> {
                JsonObject property = Call.pick(c.one("village", "village_id=" + k),
                        "city_id", "city_name", "village_id", "village_name", "telephone", "is_liandong");
                property.add("cottage", new JsonArray());
                return property;
            });
            village.getAsJsonArray("cottage").add(Call.pick(cottage, "id", "room_address", "room_id", "room_qrcode_string", "status", "user_identity"));
        }
        return new ArrayList<>(villages.values());
    }

    // ---------------------------------------------------------------- property fees and payments

    private static void bills(LocalServer s) {
        s.on(c -> {
            List<JsonObject> summary = new ArrayList<>();
            for (JsonObject room : approvedRooms(c)) {
                double due = 0;
                for (JsonObject bill : c.find("bill", "room_id=" + Call.text(room.get("room_id")), "status=0")) {
                    due += bill.get("amount").getAsDouble();
                }
                JsonObject row = Call.pick(room, "room_id", "room_address");
                row.addProperty("bill_fee", String.format("%.2f", due));
                row.addProperty("bill_ispaid", due > 0 ? 0 : 1);
                summary.add(row);
            }
            return summary;
        }, V13 + "housekeep/fee/bill_list");
        s.on(c -> c.rows(myBills(c, "status=1")), V13 + "housekeep/fee/billpaid_list");
        s.on(c -> {
            List<JsonObject> fees = new ArrayList<>();
            for (JsonObject bill : myBills(c, "maxFeeID<htid")) {
                if (bill.get("htid").getAsLong() > c.num("sinceFeeID")) {
                    // A fee (FeeBean) is 1 unpaid, 2 paid.
                    JsonObject fee = bill.deepCopy();
                    fee.addProperty("status", bill.get("status").getAsInt() + 1);
                    fees.add(fee);
                }
            }
            return c.page(fees);
        }, V13 + "housekeep/fee/list");
        s.on(c -> {
            JsonObject bill = c.one("bill", "bid");
            return pay(c, "yepay", bill.get("amount").getAsDouble(), "bill", () -> paid(bill));
        }, V13 + "housekeep/fee/balancepay");
        // The fee page's own host gets no session: the bill id names what is paid.
        s.open(c -> {
            JsonObject bill = c.first("bill", "bid");
            if (bill != null && Call.text(bill.get("status")).equals("1")) {
                JsonObject error = new JsonObject();
                error.addProperty("errorCode", 130007);
                return new LocalServer.Raw(error);
            }
            JsonObject charge = charge(c, c.str("channel"), bill == null ? 0 : bill.get("amount").getAsDouble(), "bill");
            return new LocalServer.Raw(charge);
        }, "/pay/property_fee");
        // The parking vendor's host gets no session cookie: it takes the user the form names
        // (user_id), and answers {"errorCode":code,"data"|"msg":...}.
        s.open(c -> {
            JsonObject result = new JsonObject();
            try {
                if (c.user == null && c.has("user_id")) {
                    c.user = c.one("user", "user_id:userID");
                }
                Object paid = pay(c, c.str("pay_type"), c.decimal("pay_money"), "temp_park", () -> c.add("temp_park", "id", "@user_id"));
                result.addProperty("errorCode", 0);
                result.addProperty("data", paid instanceof JsonObject ? paid.toString() : "");
            } catch (LocalServer.ApiError e) {
                result.addProperty("errorCode", e.code);
                result.addProperty("msg", e.getMessage());
            }
            return new LocalServer.Raw(result);
        }, V13 + "park/carport/temp_pay");
        s.on(c -> pay(c, c.str("pay_type"), c.decimal("amount"), "special", () -> c.add("special_payment", "id", "@user_id")),
                V13 + "pay/special/create");
        s.on(c -> {
            List<JsonObject> debts = new ArrayList<>();
            for (JsonObject bill : myBills(c, "status=0")) {
                JsonObject debt = new JsonObject();
                debt.addProperty("card_title", "物业费待缴");
                debt.add("card_maincontent", bill.get("room_address"));
                debt.addProperty("card_thirdcontent", Call.text(bill.get("amount")) + "元");
                debt.add("debt_time", bill.get("month"));
                debt.addProperty("card_buttontext", "去缴费");
                debt.addProperty("card_buttonaction", "zjh://jiaofei/" + Call.text(bill.get("htid")));
                debts.add(debt);
            }
            JsonObject list = new JsonObject();
            list.add("list", c.page(debts));
            list.addProperty("page", c.num("page"));
            list.addProperty("total", debts.size());
            return list;
        }, V13 + "user/debt/debt_list");
    }

    private static List<JsonObject> myBills(Call c, String... filters) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject room : approvedRooms(c)) {
            if (c.matches(room, "room_id?")) {
                for (JsonObject bill : c.find("bill", filters)) {
                    if (Call.text(bill.get("room_id")).equals(Call.text(room.get("room_id")))) {
                        bills.add(bill);
                    }
                }
            }
        }
        return bills;
    }

    private static void paid(JsonObject bill) {
        bill.addProperty("status", 1);
        bill.addProperty("bill_ispaid", 1);
        bill.addProperty("bill_paytime", Call.now());
    }

    /**
     * Pays from the wallet's balance ("yepay"/"balance"): the paid work runs and the answer has
     * no data (null). Any other channel is a third-party payment that the app settles through
     * Ping++: the answer is an unpaid charge for it, and nothing is paid here.
     */
    private static Object pay(Call c, String channel, double amount, String what, Runnable onPaid) {
        if (!channel.equals("yepay") && !channel.equals("balance") && !channel.equals("wallet")) {
            return charge(c, channel, amount, what);
        }
        JsonObject wallet = wallet(c, c.uid());
        double balance = wallet.get("money_amount").getAsDouble();
        if (balance < amount) {
            throw Call.error(110113, "余额不足");
        }
        wallet.addProperty("money_amount", balance - amount);
        onPaid.run();
        trade(c, "money", 2, TITLES.get(what), -amount);
        return null;
    }

    /** What a payment from the balance was for, as its trade row is titled. */
    private static final Map<String, String> TITLES = Map.of("bill", "物业缴费", "temp_park", "临时停车费", "special", "专项缴费",
            "flower", "购买鲜花", "reward", "打赏", "goods", "商城购物", "workorder", "工单费用", "park", "停车月卡");

    private static JsonObject charge(Call c, String channel, double amount, String what) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + c.server.nextId());
        charge.addProperty("object", "charge");
        charge.addProperty("order_no", what + c.server.nextId());
        charge.addProperty("channel", channel);
        charge.addProperty("amount", Math.round(amount * 100));
        charge.addProperty("paid", false);
        if (c.user != null) {
            charge.addProperty("userID", c.uid());
        }
        c.server.table("charge").add(0, charge);
        return charge;
    }

    // ---------------------------------------------------------------- wallet, flowers, coupons

    private static void wallet(LocalServer s) {
        s.on(c -> wallet(c, c.has("userID") ? c.num("userID") : c.uid()), V13 + "user/wallet");
        s.on(c -> {
            JsonObject wallet = wallet(c, c.uid());
            JsonObject overview = new JsonObject();
            overview.addProperty("balance", String.format("%.2f", wallet.get("money_amount").getAsDouble()));
            double recharge = 0;
            double expense = 0;
            List<JsonObject> money = new ArrayList<>();
            for (JsonObject trade : c.find("trade", "@userID", "kind=money")) {
                double amount = trade.get("amount").getAsDouble();
                recharge += Math.max(amount, 0);
                expense -= Math.min(amount, 0);
                money.add(trade);
            }
            overview.addProperty("recharge_amount", String.format("%.2f", recharge));
            overview.addProperty("expense_amount", String.format("%.2f", expense));
            overview.addProperty("cashback_amount", "0.00");
            // The web app's recharge page.
            overview.addProperty("pay_url", "https://cdn.community-app.example/#/recharge");
            overview.add("list", c.page(money));
            return overview;
        }, V13 + "user/wallet/list");
        s.on(c -> byMonth(c, c.find("trade", "@userID", "kind=flower")), V13 + "user/wallet/tradelist");
        // The wallet's flower page (type 1) and hammer page (type 2): what the caller gave.
        s.on(c -> {
            List<JsonObject> given = new ArrayList<>();
            for (JsonObject reward : c.find("reward", "@sender_id")) {
                if (reward.get(c.str("type").equals("2") ? "knife_num" : "flower_num").getAsDouble() > 0) {
                    given.add(reward);
                }
            }
            return byMonth(c, given);
        }, V13 + "user/reward");
        s.on(c -> {
            List<JsonObject> rewards = new ArrayList<>();
            double flowers = 0;
            int knives = 0;
            for (JsonObject reward : c.server.table("reward")) {
                if ((c.matches(reward, "@sender_id") || c.matches(reward, "@to_id")) && c.matches(reward, "create_time<create_time")) {
                    rewards.add(reward);
                    flowers += reward.get("flower_num").getAsDouble();
                    knives += reward.get("knife_num").getAsInt();
                }
            }
            JsonObject all = c.rows(rewards);
            all.addProperty("flower_sum", flowers);
            all.addProperty("knife_sum", knives);
            all.addProperty("limit", c.num("limit"));
            return all;
        }, V13 + "user/wallet/allrecord");
        s.on(c -> charge(c, c.str("pay_type"), c.decimal("amount"), "recharge"), V13 + "user/wallet/pay");
        s.on(c -> pay(c, c.str("pay_type"), c.decimal("amount"), "flower", () -> {
            JsonObject wallet = wallet(c, c.uid());
            wallet.addProperty("flower_num", wallet.get("flower_num").getAsDouble() + c.num("number"));
            trade(c, "flower", 5, "购买鲜花", c.num("number")).add("amount", c.params.get("amount"));
        }), V13 + "service/flower/buy");
        s.on(c -> c.rows(c.find("trade", "@userID", "kind=flower", "type=5", "create_time<create_time")), V13 + "service/flower/buyrecords");
        s.on(c -> pay(c, c.str("pay_type"), c.decimal("amount"), "reward", () -> c.add("staff_reward", "id", "@sender_id")),
                V13 + "user/reward/pay");
        s.on(c -> {
            List<String> able = new ArrayList<>();
            for (JsonObject coupon : coupons(c)) {
                if (coupon.get("quota").getAsDouble() <= c.decimal("quota")) {
                    able.add(Call.text(coupon.get("coupon_id")));
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("ableUnm", able.size());
            count.addProperty("couponsIds", String.join(",", able));
            return count;
        }, V13 + "user/coupons/able_use");
        s.on(c -> {
            JsonArray able = new JsonArray();
            JsonArray unable = new JsonArray();
            for (JsonObject coupon : coupons(c)) {
                (c.matches(coupon, "couponsIds:coupon_id") ? able : unable).add(coupon);
            }
            JsonObject list = new JsonObject();
            list.addProperty("userID", c.uid());
            list.addProperty("ableUnm", able.size());
            list.addProperty("unAbleUnm", unable.size());
            list.add("ableUseInfo", able);
            list.add("unAbleUseInfo", unable);
            return list;
        }, V13 + "user/coupons/list");
    }

    private static JsonObject wallet(Call c, long userId) {
        JsonObject wallet = c.first("wallet", "userID=" + userId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("userID", userId);
            wallet.addProperty("flower_num", 0);
            wallet.addProperty("knife_num", 0);
            wallet.addProperty("money_amount", 0);
            c.server.table("wallet").add(wallet);
        }
        return wallet;
    }

    /**
     * A line of the caller's wallet history: money moved (kind money; type 1 in, 2 out) or
     * flowers (kind flower; type 5 bought, 6 given, as the app's trade list reads them).
     */
    private static JsonObject trade(Call c, String kind, int type, String title, double amount) {
        JsonObject trade = new JsonObject();
        trade.addProperty("detail_id", c.server.nextId());
        trade.addProperty("userID", c.uid());
        trade.addProperty("kind", kind);
        trade.addProperty("type", type);
        trade.addProperty("typeid", type);
        trade.addProperty("title", title);
        BigDecimal number = new BigDecimal(BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
        trade.addProperty(kind.equals("flower") ? "flower_num" : "amount", number);
        trade.addProperty("number", number);
        trade.addProperty("create_time", Call.now());
        c.server.table("trade").add(0, trade);
        return trade;
    }

    /** Records grouped by month of create_time: [{"date":"2024-06","rows":[...]}]. */
    private static JsonArray byMonth(Call c, List<JsonObject> records) {
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject record : records) {
            String month = new SimpleDateFormat("yyyy-MM").format(new Date(record.get("create_time").getAsLong() * 1000));
            if (c.str("start_month").isEmpty() || month.compareTo(c.str("start_month")) <= 0) {
                months.computeIfAbsent(month, k -> new JsonArray()).add(record);
            }
        }
        List<JsonObject> grouped = new ArrayList<>();
        for (Map.Entry<String, JsonArray> month : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("date", month.getKey());
            group.addProperty("month", month.getKey());
            group.add("rows", month.getValue());
            grouped.add(group);
        }
        return c.page(grouped);
    }

    /** The office's coupons the caller has not used yet. */
    private static List<JsonObject> coupons(Call c) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject coupon : c.find("coupon")) {
            if (c.find("coupon_used", "@userID", "coupon_id=" + Call.text(coupon.get("coupon_id"))).isEmpty()) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    // ---------------------------------------------------------------- shop

    private static void shop(LocalServer s) {
        s.open(c -> c.find("goods_type"), V13 + "shopping/goods/goods_type");
        s.on(c -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject item : c.find("goods", "goods_type:goods_type?", "village_id?")) {
                JsonObject row = collected(c, item);
                if (!c.str("is_collect").equals("1") || row.get("is_collect").getAsInt() == 1) {
                    goods.add(row);
                }
            }
            JsonObject list = c.rows(goods);
            list.addProperty("collect_num", String.valueOf(c.find("collect", "@userID").size()));
            return list;
        }, V13 + "shopping/goods/lists");
        s.on(c -> collected(c, c.one("goods", "goods_id")), V13 + "shopping/goods");
        s.on(c -> {
            c.one("goods", "goods_id");
            c.del("collect", "@userID", "goods_id");
            if (c.num("type") == 1) {
                c.add("collect", "id", "@userID");
            }
            return "";
        }, V13 + "shopping/goods/collect");
        s.on(c -> {
            JsonObject coupon = c.one("coupon", "coupon_id");
            JsonObject list = Call.pick(coupon, "exchange_explain");
            JsonArray goods = new JsonArray();
            for (JsonElement id : coupon.getAsJsonArray("goods_ids")) {
                goods.add(collected(c, c.one("goods", "goods_id=" + Call.text(id))));
            }
            list.add("goodsInfo", goods);
            return list;
        }, V13 + "shopping/goods/coupons_lists");
        s.on(c -> c.add("address", "receipt_address_id", "@customer_id"), V13 + "shopping/receiptaddresses/add");
        s.on(c -> c.set("address", "receipt_address_id", "@customer_id"), V13 + "shopping/receiptaddresses/update");
        s.on(c -> c.del("address", "receipt_address_id", "@customer_id"), V13 + "shopping/receiptaddresses/delete");
        s.on(c -> c.find("address", "@customer_id", "receipt_address_id?"), V13 + "shopping/receiptaddresses/list");
        s.on(c -> {
            JsonObject goods = c.one("goods", "goods_id");
            JsonObject order = c.add("order", "order_id", "@order_submittor_id", "order_status=0");
            order.add("order_submittor_name", c.me().get("nickname"));
            order.add("order_submittor_mobile", c.me().get("mobile"));
            // Sent to the buyer's default address (the one the payment page starts with).
            JsonObject address = c.first("address", "@customer_id", "is_default=1");
            address = address != null ? address : c.first("address", "@customer_id");
            if (address != null) {
                for (String[] field : new String[][]{{"receiver_name", "goods_receiver_name"}, {"receiver_mobile", "goods_receiver_mobile"},
                        {"post_code", "goods_receiver_post_code"}, {"province_id", "goods_receiver_province_id"},
                        {"city_id", "goods_receiver_city_id"}, {"district_id", "goods_receiver_district_id"}, {"receipt_address", "receipt_address"}}) {
                    order.add(field[1], address.get(field[0]));
                }
            }
            order.addProperty("order_submition_time", Call.now());
            order.addProperty("order_no", "NO" + order.get("order_id").getAsLong());
            for (String field : new String[]{"goods_name", "goods_image", "goods_unit_price", "is_free_shipping", "goods_shipping_fee"}) {
                order.add(field, goods.get(field));
            }
            for (JsonElement size : goods.getAsJsonArray("size")) {
                if (c.matches(size.getAsJsonObject(), "goods_specification_id:size_id")) {
                    order.add("goods_specification", size.getAsJsonObject().get("size_name"));
                    order.add("goods_settlement_price", size.getAsJsonObject().get("goods_settlement_price"));
                }
            }
            return order;
        }, V13 + "shopping/ordermanagement/add");
        s.on(c -> {
            JsonObject order = c.one("order", "order_no", "@order_submittor_id");
            if (!Call.text(order.get("order_status")).equals("0")) {
                throw Call.error(130007, "订单已支付");
            }
            return pay(c, c.str("order_pay_way"), order.get("order_total_price").getAsDouble(), "goods", () -> {
                order.addProperty("order_status", 2);
                order.add("order_pay_way", c.params.get("order_pay_way"));
                order.addProperty("order_pay_time", Call.now());
            });
        }, V13 + "shopping/ordermanagement/order_pay");
        // The app's order tabs (order_status): 1 all, 2 to pay, 3 to send, 4 to receive, 5 done.
        s.on(c -> {
            String[] tabs = {"", "", "0", "1,2", "3", "4,5"};
            int tab = (int) c.num("order_status");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : c.find("order", "@order_submittor_id")) {
                if (tab < 2 || tab > 5 || Arrays.asList(tabs[tab].split(",")).contains(Call.text(order.get("order_status")))) {
                    orders.add(order);
                }
            }
            JsonObject list = c.rows(orders);
            list.add("offset", c.params.get("offset"));
            list.add("limit", c.params.get("limit"));
            return list;
        }, V13 + "shopping/ordermanagement/list");
        s.on(c -> c.one("order", "order_id", "@order_submittor_id"), V13 + "shopping/ordermanagement/details");
        s.on(c -> c.del("order", "order_id", "@order_submittor_id"), V13 + "shopping/ordermanagement/delete");
        s.on(c -> {
            c.one("order", "order_id", "@order_submittor_id").addProperty("order_status", 10);
            return "";
        }, V13 + "shopping/ordermanagement/confirmOrderRefund");
        // action_type 1 cancels, 2 confirms receipt, 3 asks for a refund.
        s.on(c -> {
            JsonObject order = c.one("order", "order_id", "@order_submittor_id");
            int[] statuses = {Integer.parseInt(Call.text(order.get("order_status"))), 7, 4, 6};
            order.addProperty("order_status", statuses[(int) Math.min(Math.max(c.num("action_type"), 0), 3)]);
            order.addProperty("order_receive_confirmation_time", Call.now());
            for (String field : new String[]{"order_express_company", "order_express_company_code", "order_express_no"}) {
                if (c.has(field)) {
                    order.add(field, c.params.get(field));
                }
            }
            return "";
        }, V13 + "shopping/ordermanagement/update_order_status");
    }

    /** The shop sends the order: it is on its way (status 3) with the parcel's carrier and number. */
    static void shipOrder(LocalServer s, String orderNo, String companyCode, String expressNo) {
        for (JsonObject order : s.table("order")) {
            if (orderNo.equals(Call.text(order.get("order_no")))) {
                for (JsonObject parcel : s.table("express")) {
                    if (companyCode.equals(Call.text(parcel.get("company_code")))) {
                        order.add("order_express_company", parcel.get("company_name"));
                    }
                }
                order.addProperty("order_express_company_code", companyCode);
                order.addProperty("order_express_no", expressNo);
                order.addProperty("order_shipping_time", Call.now());
                order.addProperty("order_status", 3);
            }
        }
    }

    /** The shop refunds the order: its money went back to the buyer (status 9), who confirms it in the app. */
    static void refundOrder(LocalServer s, String orderNo) {
        for (JsonObject order : s.table("order")) {
            if (orderNo.equals(Call.text(order.get("order_no")))) {
                order.addProperty("order_status", 9);
                order.addProperty("order_close_type", 1);
            }
        }
    }

    private static JsonObject collected(Call c, JsonObject goods) {
        JsonObject row = goods.deepCopy();
        row.addProperty("is_collect", c.find("collect", "@userID", "goods_id=" + Call.text(goods.get("goods_id"))).isEmpty() ? 0 : 1);
        return row;
    }

    // ---------------------------------------------------------------- community: articles, topics, points

    private static void community(LocalServer s) {
        s.on(c -> c.rows("article", "village_id?", "status?", "sid?"), V13 + "topic/topic/article_list");
        s.on(c -> {
            JsonObject article = c.one("article", "article_id");
            article.addProperty("read_nums", String.valueOf(Long.parseLong(Call.text(article.get("read_nums"))) + 1));
            return article;
        }, V13 + "topic/article/detail");
        s.on(c -> c.rows("topic", "village_id?"), V13 + "topic/topic/topic_list");
        s.on(c -> {
            JsonObject topic = c.one("topic", "topic_id");
            topic.addProperty("read_nums", Long.parseLong(Call.text(topic.get("read_nums"))) + 1);
            return topic;
        }, V13 + "topic/topic/topic_detail");
        s.on(c -> {
            JsonObject point = c.add("point", "point_id", "@sender_user_id", "like_num=0", "comment_num=0", "is_top=0");
            point.add("sender", sender(c.me()));
            point.add("pictures", new JsonArray());
            point.add("comments", new JsonArray());
            JsonObject village = c.first("village", "village_id");
            point.add("village_name", village == null ? null : village.get("village_name"));
            JsonObject created = new JsonObject();
            created.add("point_id", point.get("point_id"));
            return created;
        }, V13 + "topic/topic/create_point");
        s.on(c -> {
            // Pinned points (is_top 1) come first, then the newest.
            List<JsonObject> points = c.find("point", "topic_id");
            points.sort((a, b) -> b.get("is_top").getAsInt() - a.get("is_top").getAsInt());
            return liked(c, c.rows(points), "point");
        }, V13 + "topic/topic/point_list");
        s.on(c -> {
            JsonObject topics = liked(c, c.rows("point", "village_id?", "type_id?", "uid:sender_user_id"), "point");
            for (JsonElement topic : topics.getAsJsonArray("rows")) {
                asTopic(topic.getAsJsonObject());
            }
            return topics;
        }, V13 + "topic/topic/list");
        s.on(c -> liked(c, c.one("point", "point_id"), "point"), V13 + "topic/topic/point_detail");
        s.on(c -> asTopic(liked(c, c.one("point", "topic_id:point_id"), "point")), V13 + "topic/topic/detail");
        s.on(c -> c.del("point", "point_id", "@sender_user_id"), V13 + "topic/topic/delete_point");
        s.on(c -> like(c, "point", c.one("point", "point_id")), V13 + "topic/topic/good_point");
        s.on(c -> like(c, "point", c.one("point", "topic_id:point_id")), V13 + "topic/topic/good");
        s.on(c -> {
            JsonObject point = c.has("point_id") ? c.one("point", "point_id") : c.one("point", "topic_id:point_id");
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", c.server.nextId());
            comment.add("content", c.params.get("content"));
            comment.addProperty("create_time", Call.now());
            JsonObject replied = c.has("replier_id") ? c.first("user", "replier_id:userID") : null;
            comment.add("replier_name", replied == null ? null : replied.get("nickname"));
            comment.add("sender", sender(c.me()));
            point.getAsJsonArray("comments").add(comment);
            point.addProperty("comment_num", point.getAsJsonArray("comments").size());
            JsonObject created = new JsonObject();
            created.add("comment_id", comment.get("comment_id"));
            created.add("point_id", point.get("point_id"));
            return created;
        }, V13 + "topic/topic/comment_point", V13 + "topic/topic/comment");
        s.on(c -> {
            for (JsonObject point : c.server.table("point")) {
                JsonArray comments = point.getAsJsonArray("comments");
                for (int i = 0; i < comments.size(); i++) {
                    JsonObject comment = comments.get(i).getAsJsonObject();
                    if (c.matches(comment, "comment_id") && (c.matches(comment.getAsJsonObject("sender"), "@user_id")
                            || c.matches(point, "@sender_user_id"))) {
                        comments.remove(i);
                        point.addProperty("comment_num", comments.size());
                        return "";
                    }
                }
            }
            throw Call.error(100003, "记录不存在");
        }, V13 + "topic/topic/delete_point_comment");
        s.on(c -> {
            JsonObject banner = c.one("banner", "banner_id");
            banner.addProperty("clicks", banner.has("clicks") ? banner.get("clicks").getAsLong() + 1 : 1);
            return "";
        }, V13 + "topic/topic/banner_click");
        // A user's page: their points (type 1) and reward messages (type 2), newest first.
        s.on(c -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject point : c.find("point", "uid:sender_user_id", "village_id?")) {
                JsonObject item = asTopic(point.deepCopy());
                item.addProperty("type", 1);
                item.add("id", point.get("point_id"));
                items.add(item);
            }
            for (JsonObject message : c.find("message", "uid:sender_id", "village_id?")) {
                JsonObject item = message.deepCopy();
                item.addProperty("type", 2);
                items.add(item);
            }
            items.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            // The cursor counts what was shown of each kind: "t<topics>s<messages>", "t0s0" first.
            long topics = 0;
            long messages = 0;
            if (c.str("page_str").matches("t\\d+s\\d+")) {
                topics = Long.parseLong(c.str("page_str").replaceAll("t(\\d+)s\\d+", "$1"));
                messages = Long.parseLong(c.str("page_str").replaceAll("t\\d+s(\\d+)", "$1"));
            }
            long start = topics + messages;
            c.params.put("start", new JsonPrimitive(start));
            JsonArray rows = c.page(items);
            for (JsonElement row : rows) {
                if (row.getAsJsonObject().get("type").getAsInt() == 1) {
                    topics++;
                } else {
                    messages++;
                }
            }
            JsonObject page = new JsonObject();
            page.add("rows", rows);
            page.addProperty("page_str", "t" + topics + "s" + messages);
            page.addProperty("end", start + rows.size() >= items.size() ? 1 : 0);
            JsonObject user = c.first("user", "uid:userID");
            page.add("sender", user == null ? null : sender(user));
            return page;
        }, V13 + "topic/topic/topic_sfl");
    }

    /** A point as a neighbourhood topic (CommunityTopicBean): its topic_id is the point's own id. */
    private static JsonObject asTopic(JsonObject point) {
        point.add("topic_id", point.get("point_id"));
        return point;
    }

    /** The poster of a point or message as the beans name it (SenderInfoBean, SenderBean ...). */
    private static JsonObject sender(JsonObject user) {
        JsonObject sender = Call.pick(user, "userID", "userID:user_id", "userType", "nickname", "truename", "sex", "userPhoto",
                "villageAddress:address");
        sender.addProperty("is_auth", 1);
        return sender;
    }

    /** Adds or takes back the caller's like of a record; like_num follows. */
    private static Object like(Call c, String kind, JsonObject record) {
        String id = kind + ":" + Call.text(record.get(kind.equals("point") ? "point_id" : "id"));
        boolean liked = c.del("like", "@userID", "target=" + id) > 0;
        if (!liked) {
            JsonObject like = new JsonObject();
            like.addProperty("userID", c.uid());
            like.addProperty("target", id);
            c.server.table("like").add(like);
        }
        record.addProperty("like_num", c.find("like", "target=" + id).size());
        return liked ? "0" : "1";
    }

    /** Copies of the records with is_like for the caller. */
    private static JsonObject liked(Call c, JsonObject reply, String kind) {
        if (reply.has("rows")) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : reply.getAsJsonArray("rows")) {
                rows.add(liked(c, row.getAsJsonObject(), kind));
            }
            JsonObject copy = reply.deepCopy();
            copy.add("rows", rows);
            return copy;
        }
        JsonObject copy = reply.deepCopy();
        String id = kind + ":" + Call.text(reply.get(kind.equals("point") ? "point_id" : "id"));
        copy.addProperty("is_like", c.find("like", "@userID", "target=" + id).isEmpty() ? 0 : 1);
        return copy;
    }

    // ---------------------------------------------------------------- reward and punish messages, praise

    private static void rewards(LocalServer s) {
        s.on(c -> {
            long flowers = c.num("flower_num");
            long knives = c.num("knife_num");
            List<String> to = new ArrayList<>();
            for (String id : c.str("to_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    to.add(id.trim());
                }
            }
            spend(c, flowers * Math.max(to.size(), 1), knives * Math.max(to.size(), 1));
            JsonObject message = c.add("message", "id", "@sender_id", "like_num=0", "comment_num=0");
            message.add("sender", sender(c.me()));
            message.add("comments", new JsonArray());
            message.add("pictures", new JsonArray());
            message.addProperty("flower_num", String.valueOf(flowers));
            message.addProperty("knife_num", String.valueOf(knives));
            // What each one got, as the rows read it: the flowers or the hammers (none for praise or trample).
            message.addProperty("sender_flowerorknife_num", String.valueOf(flowers + knives));
            JsonArray persons = new JsonArray();
            for (String id : to) {
                JsonObject person = c.first("user", "userID=" + id);
                person = person != null ? person : c.first("staff", "userID=" + id);
                if (person != null) {
                    persons.add(sender(person));
                    reward(c, message, person, flowers, knives);
                }
            }
            message.add("to", persons);
            JsonObject created = new JsonObject();
            created.add("message_id", message.get("id"));
            return created;
        }, V13 + "shangfaling/message/create");
        s.on(c -> {
            List<JsonObject> messages = c.find("message", "uid:sender_id", "village_id?", "create_time<create_time");
            if (c.str("is_hot").equals("1") || c.str("is_hot").equals("true")) {
                messages.sort((a, b) -> Long.compare(b.get("like_num").getAsLong() + b.get("comment_num").getAsLong(),
                        a.get("like_num").getAsLong() + a.get("comment_num").getAsLong()));
            }
            return liked(c, c.rows(messages), "message");
        }, V13 + "shangfaling/message/list");
        s.on(c -> liked(c, c.one("message", "message_id:id"), "message"), V13 + "shangfaling/message/detail");
        s.on(c -> like(c, "message", c.one("message", "message_id:id")), V13 + "shangfaling/message/like");
        s.on(c -> {
            JsonObject message = c.one("message", "message_id:id");
            spend(c, c.num("flower_num"), c.num("knife_num"));
            JsonObject comment = Call.pick(c.add("comment", "comment_id", "@sender_id"), "comment_id", "content", "to_range",
                    "sfl_ctype", "flower_num", "knife_num", "anonymous", "create_time");
            comment.add("sender", sender(c.me()));
            JsonArray to = new JsonArray();
            for (String id : c.str("to_ids").split(",")) {
                JsonObject person = id.trim().isEmpty() ? null : c.first("user", "userID=" + id.trim());
                person = person != null || id.trim().isEmpty() ? person : c.first("staff", "userID=" + id.trim());
                if (person != null) {
                    to.add(sender(person));
                }
            }
            comment.add("to", to);
            message.getAsJsonArray("comments").add(comment);
            message.addProperty("comment_num", message.getAsJsonArray("comments").size());
            JsonObject poster = c.first("user", "userID=" + Call.text(message.get("sender_id")));
            if (poster != null && (c.num("flower_num") > 0 || c.num("knife_num") > 0)) {
                reward(c, message, poster, c.num("flower_num"), c.num("knife_num"));
            }
            return "";
        }, V13 + "shangfaling/message/follow");
        s.on(c -> {
            long flowers = c.num("flower_num");
            long knives = c.num("knife_num");
            spend(c, flowers, knives);
            JsonObject order = c.one("workorder", "order_id", "@user_id");
            JsonObject staff = c.one("staff", "to_id:userID");
            reward(c, order, staff, flowers, knives);
            return "";
        }, V13 + "housekeep/workorder/reward");
        s.on(c -> c.add("praise", "id", "@fromUserID"), V13 + "public/praise");
        s.on(c -> {
            List<String> tags = new ArrayList<>();
            for (JsonObject tag : c.find("praise_tag", "type")) {
                tags.add(Call.text(tag.get("tag")));
            }
            return tags;
        }, V13 + "public/praise/tags");
        // Pictures of a feedback, message or point go up one by one; with a message_id they join it.
        s.on(c -> {
            List<String> urls = c.saveUploads();
            JsonObject message = c.has("message_id") ? c.first("message", "message_id:id") : null;
            for (String url : urls) {
                JsonObject picture = new JsonObject();
                picture.addProperty("url", url);
                if (message != null) {
                    message.getAsJsonArray("pictures").add(picture);
                    message.addProperty("img_num", message.getAsJsonArray("pictures").size());
                }
                JsonObject point = c.has("message_id") ? c.first("point", "message_id:point_id") : null;
                if (point != null) {
                    point.getAsJsonArray("pictures").add(picture);
                }
            }
            return urls;
        }, V13 + "public/upload");
    }

    private static void spend(Call c, long flowers, long knives) {
        JsonObject wallet = wallet(c, c.uid());
        if (wallet.get("flower_num").getAsDouble() < flowers) {
            throw Call.error(110110, "鲜花不足");
        }
        if (wallet.get("knife_num").getAsLong() < knives) {
            throw Call.error(110109, "锤子不足");
        }
        wallet.addProperty("flower_num", wallet.get("flower_num").getAsDouble() - flowers);
        wallet.addProperty("knife_num", wallet.get("knife_num").getAsLong() - knives);
    }

    /** Flowers (or knives) given to someone: the receiver's wallet and both histories. */
    private static void reward(Call c, JsonObject about, JsonObject receiver, long flowers, long knives) {
        if (flowers == 0 && knives == 0) {
            return;
        }
        long to = receiver.get("userID").getAsLong();
        JsonObject wallet = wallet(c, to);
        wallet.addProperty("flower_num", wallet.get("flower_num").getAsDouble() + flowers);
        wallet.addProperty("knife_num", wallet.get("knife_num").getAsLong() + knives);
        JsonObject reward = new JsonObject();
        // What the wallet's rows open: the message (types 0, 1) or the work order (type 4).
        reward.add("detail_id", about.has("id") ? about.get("id") : about.get("order_id"));
        reward.addProperty("sender_id", c.uid());
        reward.addProperty("to_id", to);
        reward.addProperty("flower_num", flowers);
        reward.addProperty("knife_num", knives);
        // What it was given for, as the wallet lists read it: 4 a work order, 0 people in a message.
        reward.addProperty("type", about.has("order_id") ? 4 : 0);
        reward.addProperty("create_time", Call.now());
        JsonObject village = c.first("village", "village_id=" + Call.text(about.get("village_id")));
        reward.add("village_name", village == null ? null : village.get("village_name"));
        JsonObject person = Call.pick(receiver, "IDPhoto", "truename", "userID", "userPhoto");
        JsonArray toList = new JsonArray();
        toList.add(person);
        reward.add("to", toList);
        c.server.table("reward").add(0, reward);
        trade(c, "flower", 6, "赠送鲜花", flowers);
    }

    // ---------------------------------------------------------------- services: repairs, passes, feedback, questionnaires ...

    private static void services(LocalServer s) {
        s.on(c -> {
            JsonObject order = c.add("workorder", "order_id", "@user_id", "order_handle_status=0", "order_evaluate_status=0",
                    "order_cancel_status=0", "order_ispay=0", "order_is_complain=0", "order_receipt_status=0",
                    "order_service_type=1", "order_price=0");
            if (!order.has("order_cate")) {
                order.addProperty("order_cate", 1);
            }
            order.addProperty("order_isexpress", c.path.endsWith("/express") ? 1 : 0);
            order.add("order_description", c.params.get("description"));
            JsonArray pictures = new JsonArray();
            for (String url : c.saveUploads()) {
                JsonObject picture = new JsonObject();
                picture.addProperty("url", url);
                pictures.add(picture);
            }
            order.add("pictures", pictures);
            order.add("schedule", new JsonArray());
            schedule(order, "工单已提交");
            return order;
        }, V13 + "housekeep/workorder", V13 + "housekeep/workorder/express");
        s.on(c -> c.rows(workOrders(c, false)), V13 + "housekeep/workorder/list");
        s.on(c -> c.rows(workOrders(c, true)), V13 + "housekeep/workorder/history_list");
        s.on(c -> workOrders(c, false), V13 + "housekeep/workorder/unfinished");
        s.on(c -> c.one("workorder", "order_id", "@user_id"), V13 + "housekeep/workorder/detail");
        s.on(c -> c.del("workorder", "order_id", "@user_id"), V13 + "housekeep/workorder/delete");
        // The resident names themself to confirm the service is done; a staff member takes the order over.
        s.on(c -> {
            JsonObject order = c.one("workorder", "order_id", "@user_id");
            if (c.num("agent_uid") == c.uid()) {
                order.addProperty("order_handle_status", 3);
                schedule(order, "服务已确认完成");
                return "";
            }
            handle(order, c.one("staff", "agent_uid:userID"), "工单已转给");
            return "";
        }, V13 + "housekeep/workorder/convert");
        s.on(c -> {
            JsonObject order = c.one("workorder", "orderid:order_id", "@user_id");
            JsonObject evaluate = new JsonObject();
            evaluate.add("evaluate_content", c.params.get("content"));
            evaluate.add("evaluate_starlevel", c.params.get(c.has("yg_starlevel") ? "yg_starlevel" : "kf_starlevel"));
            evaluate.addProperty("evaluate_create_time", String.valueOf(Call.now()));
            order.add("evaluate", evaluate);
            order.addProperty("order_evaluate_status", 1);
            return "";
        }, V13 + "housekeep/workorder/evaluate");
        s.on(c -> {
            JsonObject order = c.one("workorder", "order_id", "@user_id");
            return pay(c, c.str("channel"), c.decimal("other_pay_way_price"), "workorder", () -> {
                order.addProperty("order_ispay", 1);
                if (c.has("coupon_id")) {
                    c.add("coupon_used", "id", "@userID");
                }
            });
        }, V13 + "housekeep/workorder/pay");
        s.on(c -> {
            JsonObject pass = c.add("pass", "passID", "@userID", "status=1", "createTime=now");
            pass.addProperty("passTime", seconds(c.str("passTime")));
            pass.addProperty("qrcode", qrCodeUrl(c, "PASS-" + pass.get("passID").getAsLong()));
            pass.addProperty("wechat_share_url", c.server.url() + "/files/pass" + pass.get("passID").getAsLong());
            // The app puts its image host before each path.
            pass.addProperty("imgUrls", String.join(",", c.saveUploads()).replace(c.server.url(), ""));
            JsonObject village = c.first("village", "villageID:village_id");
            pass.add("villageName", village == null ? null : village.get("village_name"));
            // The apply answer's pass time is the text the success page shows; the list's is seconds.
            JsonObject applied = pass.deepCopy();
            applied.addProperty("passTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(pass.get("passTime").getAsLong() * 1000)));
            return applied;
        }, V13 + "housekeep/pass");
        s.on(c -> c.rows("pass", "@userID", "type?", "maxPassID<passID"), V13 + "housekeep/pass/list");
        s.on(c -> c.one("pass", "passID"), V13 + "housekeep/pass/detail");
        s.on(c -> {
            JsonObject feedback = c.add("feedback", "id", "@userID");
            feedback.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            JsonArray pictures = new JsonArray();
            for (String url : c.saveUploads()) {
                JsonObject picture = new JsonObject();
                picture.addProperty("url", url);
                pictures.add(picture);
            }
            feedback.add("pictures", pictures);
            feedback.add("reply", new JsonArray());
            return "";
        }, V13 + "public/feedback");
        s.on(c -> c.list("feedback", "@userID"), V13 + "public/feedback/reply_list");
        s.open(c -> c.find("feedback_problem"), V13 + "public/feedback/problem_list");
        s.on(c -> c.find("questionnaire", "qu_id?"), V13 + "questionnaire/question");
        s.on(c -> c.one("question_set", "qv_id"), V13 + "questionnaire/question/questions");
        s.on(c -> {
            JsonObject answers = JsonParser.parseString(c.body).getAsJsonObject();
            answers.addProperty("userID", c.uid());
            c.server.table("questionnaire_answer").add(answers);
            return "";
        }, V13 + "questionnaire/question/submit");
        s.on(c -> c.rows("express", "mobile"), V13 + "public/express/chuandalist");
        s.on(c -> {
            JsonObject parcel = c.one("express", "shipper_code:company_code", "logistic_code:express_code");
            JsonObject details = new JsonObject();
            details.add("logistic_code", parcel.get("express_code"));
            details.add("shipper_name", parcel.get("company_name"));
            details.add("rows", parcel.get("traces"));
            return details;
        }, V13 + "public/express");
        s.on(c -> {
            JsonObject reply = c.first("guide_reply", "option_content");
            return reply != null ? reply : c.one("guide_reply", "option_content=");
        }, V13 + "homepage/guide/keywordreply");
        s.on(c -> {
            JsonObject share = c.first("share_count", "@userID", "villageId");
            share = share != null ? share : c.add("share_count", "id", "@userID", "count=0");
            share.addProperty("count", share.get("count").getAsLong() + 1);
            return Call.text(share.get("count"));
        }, V13 + "yearPayment/shareCounter");
        s.on(c -> c.find("service_card"), V13 + "service/card");
        s.on(c -> {
            if (!c.method.equals("GET")) {
                c.del("card_choice", "@userID", "dynamic_no");
                c.add("card_choice", "id", "@userID");
                return "";
            }
            List<JsonObject> dynamics = new ArrayList<>();
            for (JsonObject dynamic : c.find("card_dynamic")) {
                JsonObject choice = c.first("card_choice", "@userID", "dynamic_no=" + Call.text(dynamic.get("dynamic_no")));
                JsonObject row = dynamic.deepCopy();
                if (choice != null) {
                    row.add("is_receive", choice.get("is_receive"));
                }
                dynamics.add(row);
            }
            return dynamics;
        }, V13 + "service/card/dynamic");
        s.on(c -> c.add("card_hidden", "id", "@userID"), V13 + "service/card/del");
        // A draw: the lottery of a kind of payment (type), joined once per payment (id, the order or
        // estate paid for), then one run gives the next prize still in stock.
        s.on(c -> {
            JsonObject lottery = c.one("lottery", "type");
            String drawn = "lottery_id=" + Call.text(lottery.get("id"));
            JsonObject entry = c.first("lottery_entry", "@userID", drawn, "id");
            entry = entry != null ? entry : c.add("lottery_entry", "pa_id", "@userID", drawn);
            JsonObject joined = new JsonObject();
            joined.add("notice", lottery.get("notice"));
            joined.add("pa_id", entry.get("pa_id"));
            return joined;
        }, V13 + "service/lottery/join");
        s.on(c -> {
            JsonObject lottery = c.one("lottery", "type");
            JsonObject entry = c.one("lottery_entry", "@userID", "pa_id");
            if (entry.has("lottery_money")) {
                throw Call.error(120001, "重复提交");
            }
            JsonObject result = new JsonObject();
            result.add("lottery_id", lottery.get("id"));
            result.addProperty("lottery_type", 0);
            result.addProperty("lottery_money", 0);
            for (JsonElement prize : lottery.getAsJsonArray("prizes")) {
                JsonObject stock = prize.getAsJsonObject();
                if (stock.get("stock").getAsInt() > 0) {
                    stock.addProperty("stock", stock.get("stock").getAsInt() - 1);
                    result.add("lottery_type", stock.get("lottery_type"));
                    result.add("lottery_money", stock.get("lottery_money"));
                    break;
                }
            }
            result.add("ad_info", lottery.get("ad_info"));
            entry.add("lottery_money", result.get("lottery_money"));
            entry.addProperty("orderno", "LT" + entry.get("pa_id").getAsLong());
            return result;
        }, V13 + "service/lottery/run");
        s.on(c -> {
            JsonObject entry = c.one("lottery_entry", "@userID", "orderno");
            if (entry.has("received") || !entry.has("lottery_money")) {
                throw Call.error(120001, "重复提交");
            }
            entry.addProperty("received", Call.now());
            JsonObject wallet = wallet(c, c.uid());
            wallet.addProperty("money_amount", wallet.get("money_amount").getAsDouble() + entry.get("lottery_money").getAsDouble());
            trade(c, "money", 1, "抽奖", entry.get("lottery_money").getAsDouble());
            return "";
        }, V13 + "service/lottery/receive");
        // Charging piles: a session runs from start to stop and costs price per minute. A scanned
        // pile's can is 1 while the caller's session there is under way, 0 otherwise.
        s.on(c -> {
            JsonObject pile = c.one("pile", "qrcode");
            JsonObject state = Call.pick(pile, "pile_id", "price");
            state.add("user_money", wallet(c, c.uid()).get("money_amount"));
            state.addProperty("can", c.find("charging", "pile_id=" + Call.text(pile.get("pile_id")), "@user_id", "ended=0").isEmpty() ? 0 : 1);
            return state;
        }, V13 + "public/huineng/charge");
        s.on(c -> {
            c.one("pile", "pile_id");
            if (!c.find("charging", "pile_id", "ended=0").isEmpty()) {
                throw Call.error(500012, "充电桩正在充电");
            }
            JsonObject session = c.add("charging", "seq", "@user_id", "started=1", "stoped=0", "ended=0", "start_time=now");
            return Call.pick(session, "pile_id", "user_id", "seq");
        }, V13 + "public/huineng/start");
        s.on(c -> charging(c, false), V13 + "public/huineng/query");
        s.on(c -> charging(c, true), V13 + "public/huineng/stop");
        s.on(c -> {
            List<JsonObject> cottages = new ArrayList<>();
            for (JsonObject room : approvedRooms(c)) {
                JsonObject village = c.one("village", "village_id=" + Call.text(room.get("village_id")));
                JsonObject row = Call.pick(room, "village_id", "room_id:cottage_id", "room_address:position");
                row.add("name", village.get("village_name"));
                cottages.add(row);
            }
            return cottages;
        }, V13 + "car/housekeepCar/cottage_list");
        s.on(c -> c.find("car_keeper", "village_id"), V13 + "car/housekeepCar/mobile");
        s.on(c -> c.method.equals("GET") ? c.find("user_car", "@user_id", "cottage_id?")
                : Call.pick(c.add("user_car", "user_car_id", "@user_id"), "user_car_id"), V13 + "car/housekeepCar/user_car");
        s.on(c -> c.del("user_car", "user_car_id", "@user_id"), V13 + "car/housekeepCar/remove_usercar");
        s.on(c -> c.add("car_order", "id", "@user_id"), V13 + "car/housekeepCar/save_order");
    }

    private static List<JsonObject> workOrders(Call c, boolean finished) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : c.find("workorder", "@user_id")) {
            boolean done = order.get("order_handle_status").getAsInt() >= 3 || order.get("order_cancel_status").getAsInt() > 0;
            if (done == finished) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The staff member takes the order: its agent and the star card the app shows. */
    private static void handle(JsonObject order, JsonObject staff, String step) {
        order.add("agent_uid", staff.get("userID"));
        order.addProperty("order_handle_time", Call.now());
        order.add("starinfo", Call.pick(staff, "IDPhoto", "rolename", "sex", "starID", "starlevel", "truename", "userID",
                "userMobile", "userPhoto"));
        schedule(order, step + Call.text(staff.get("truename")));
    }

    /** The estate office's staff member handles the user's open work orders free of charge (handle status 2). */
    static void handleWorkOrders(LocalServer s, String mobile, long staffId) {
        for (JsonObject user : s.table("user")) {
            for (JsonObject order : s.table("workorder")) {
                if (mobile.equals(Call.text(user.get("mobile"))) && Call.text(order.get("user_id")).equals(Call.text(user.get("userID")))
                        && order.get("order_handle_status").getAsInt() < 2) {
                    for (JsonObject staff : s.table("staff")) {
                        if (staff.get("userID").getAsLong() == staffId) {
                            handle(order, staff, "工单已处理：");
                            order.addProperty("order_handle_status", 2);
                            order.addProperty("order_service_type", 0);
                        }
                    }
                }
            }
        }
    }

    private static void schedule(JsonObject order, String content) {
        JsonObject step = new JsonObject();
        step.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        step.addProperty("schedule_content", content);
        order.getAsJsonArray("schedule").add(step);
    }

    private static JsonObject charging(Call c, boolean stop) {
        JsonObject session = c.one("charging", "seq", "pile_id", "@user_id");
        JsonObject pile = c.one("pile", "pile_id");
        if (stop && session.get("ended").getAsInt() == 0) {
            long minutes = Math.max(1, (Call.now() - session.get("start_time").getAsLong() + 59) / 60);
            double money = minutes * pile.get("price").getAsDouble();
            JsonObject wallet = wallet(c, c.uid());
            double paid = Math.min(money, wallet.get("money_amount").getAsDouble());
            wallet.addProperty("money_amount", wallet.get("money_amount").getAsDouble() - paid);
            session.addProperty("stoped", 1);
            session.addProperty("ended", 1);
            session.addProperty("end_time", Call.now());
            session.addProperty("stop_time", Call.now());
            session.addProperty("stop_reason", 0);
            session.addProperty("duration", minutes);
            session.addProperty("money", money);
            session.addProperty("trade_money", paid);
            trade(c, "money", 2, "充电", -paid);
            return Call.pick(session, "pile_id", "user_id", "seq");
        }
        JsonObject state = session.deepCopy();
        state.add("price", pile.get("price"));
        state.addProperty("timestamp", Call.now());
        if (!state.has("duration")) {
            state.addProperty("duration", (Call.now() - session.get("start_time").getAsLong()) / 60);
        }
        state.add("user_money", wallet(c, c.uid()).get("money_amount"));
        return state;
    }

    // ---------------------------------------------------------------- parking and visitors

    private static void park(LocalServer s) {
        s.on(c -> {
            List<JsonObject> villages = new ArrayList<>();
            for (JsonObject village : c.find("village", "has_park=1")) {
                villages.add(Call.pick(village, "village_id", "village_name"));
            }
            return villages;
        }, V13 + "park/carport/park_village");
        s.on(c -> {
            JsonObject village = c.one("village", "village_id", "has_park=1");
            if (!c.find("carport", "village_id", "car_id").isEmpty()) {
                throw Call.error(120001, "重复提交");
            }
            JsonObject carport = c.add("carport", "park_user_id", "@user_id", "car_type=1", "is_valid=0", "valid_life=0",
                    "end_time=now", "lock_status=1", "last_unlock_time=0");
            carport.add("village_name", village.get("village_name"));
            carport.add("park_type", village.get("park_type"));
            carport.add("park_area", village.get("park_area"));
            carport.addProperty("park_place", "");
            carport.add("fee", village.get("park_fee"));
            return "";
        }, V13 + "park/carport/relate");
        s.on(c -> c.find("carport", "@user_id"), V13 + "park/carport/lists");
        s.on(c -> c.del("carport", "@user_id", "village_id", "car_id"), V13 + "park/carport/delete");
        s.on(c -> Call.pick(c.one("carport", "park_user_id", "@user_id"), "car_id", "end_time", "fee", "park_user_id", "valid_life",
                "village_name"), V13 + "park/carport/charge");
        // A month card paid for: the period runs from the day after its end to the day before the
        // same date month_num months on (a new car's card ends the moment it was added). Paid from
        // the wallet, the answer is the order's number, which the app reads from every answer.
        s.on(c -> {
            JsonObject carport = c.one("carport", "park_user_id", "@user_id");
            JsonObject order = new JsonObject();
            Object paid = pay(c, c.str("pay_type"), c.decimal("money"), "park", () -> {
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(carport.get("end_time").getAsLong() * 1000);
                date.add(Calendar.DAY_OF_MONTH, 1);
                long from = date.getTimeInMillis() / 1000;
                date.add(Calendar.MONTH, (int) c.num("month_num"));
                date.add(Calendar.DAY_OF_MONTH, -1);
                long end = date.getTimeInMillis() / 1000;
                carport.addProperty("end_time", end);
                carport.addProperty("is_valid", 1);
                carport.addProperty("valid_life", (end - Call.now()) / 86400);
                JsonObject record = c.add("park_payment", "orderno", "pay_time=now");
                order.add("order_no", record.get("orderno"));
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                record.addProperty("start_date", day.format(new Date(from * 1000)));
                record.addProperty("end_date", day.format(new Date(end * 1000)));
                record.add("park_place", carport.get("park_place"));
                record.add("park_level", carport.get("park_type"));
            });
            return paid != null ? paid : order;
        }, V13 + "park/carport/charge_fee");
        s.on(c -> {
            c.one("carport", "park_user_id", "@user_id");
            return c.rows("park_payment", "park_user_id", "pay_time<pay_time");
        }, V13 + "park/carport/charge_lists");
        s.on(c -> {
            c.one("carport", "park_user_id", "@user_id");
            return byMonth(c, c.find("park_pass", "park_user_id"));
        }, V13 + "park/carport/record_lists");
        s.on(c -> Call.pick(c.one("carport", "park_user_id", "@user_id"), "park_user_id", "lock_status", "last_unlock_time"),
                V13 + "park/carport/lockstatus");
        s.on(c -> {
            JsonObject carport = c.one("carport", "park_user_id", "@user_id");
            carport.addProperty("lock_status", 0);
            carport.addProperty("last_unlock_time", Call.now());
            return "";
        }, V13 + "park/carport/unlock");
        s.on(c -> {
            JsonObject invite = c.add("invite", "invite_id", "@user_id", "use_type=0", "adv_money=0", "pay_money=0", "ret_money=0");
            invite.addProperty("qrcode", qrCodeUrl(c, "INVITE-" + invite.get("invite_id").getAsLong()));
            invite.addProperty("qrcode_url", c.server.url() + "/files/invite" + invite.get("invite_id").getAsLong());
            invite.addProperty("invite_time", seconds(c.str("invite_date")));
            JsonObject room = c.first("room", "cottage_id:room_id");
            JsonObject village = room == null ? null : c.first("village", "village_id=" + Call.text(room.get("village_id")));
            invite.add("village_name", village == null ? null : village.get("village_name"));
            return invite;
        }, V13 + "park/carport/invite_apply");
        // A things pass is cancelled here too (the app sends its passID as invite_id): it expires.
        s.on(c -> {
            JsonObject invite = c.first("invite", "invite_id", "@user_id");
            if (invite == null) {
                c.one("pass", "invite_id:passID", "@userID").addProperty("status", 3);
            } else {
                invite.addProperty("use_type", 2);
            }
            return "";
        }, V13 + "park/carport/invite_cancel");
        s.on(c -> {
            JsonObject list = c.rows("invite", "@user_id", "use_type?");
            list.add("start", c.params.get("start"));
            list.addProperty("limit", 0);
            return list;
        }, V13 + "park/carport/invite_lists");
        s.on(c -> c.one("invite", "invite_id"), V13 + "park/carport/invite_detail");
    }

    // ---------------------------------------------------------------- doors, faces, intercom

    private static void doors(LocalServer s) {
        // The keys of the estates where the caller has a room; none for another user named by user_id.
        s.on(c -> {
            List<JsonObject> keys = new ArrayList<>();
            boolean others = c.has("user_id") && c.num("user_id") != c.uid();
            for (JsonObject key : c.find("door_key", "village_id?")) {
                if (!others && hasRoomIn(c, Call.text(key.get("village_id")))) {
                    keys.add(key);
                }
            }
            return keys;
        }, V13 + "door/key", V13 + "door/key/keyList");
        s.on(c -> {
            JsonArray records = JsonParser.parseString(c.str("data")).getAsJsonArray();
            for (JsonElement record : records) {
                record.getAsJsonObject().addProperty("uploaded_by", c.uid());
                c.server.table("door_record").add(record.getAsJsonObject());
            }
            return "";
        }, V13 + "door/lock/record");
        s.on(c -> {
            JsonObject key = c.one("door_key", "village_id", "dev_sn:key_id");
            if (!hasRoomIn(c, c.str("village_id"))) {
                throw Call.error(160001, "没有可授权的钥匙");
            }
            JsonObject open = c.add("door_record", "id", "@user_id", "source=remote", "error_code=0");
            open.add("lock_name", key.get("key_name"));
            return "";
        }, V13 + "door/Remote/reMoteOpenDoorByXiMo");
        s.on(c -> {
            if (!hasRoomIn(c, c.str("village_id"))) {
                throw Call.error(110006, "未绑定房屋");
            }
            return Call.pick(c.add("visitor_password", "id", "@userID", "tempPwd=" + String.format("%06d", RANDOM.nextInt(1000000))),
                    "tempPwd");
        }, V13 + "door/Bypass/getXimoByPass");
        s.on(c -> Call.pick(c.add("visitor_password", "id", "@userID", "tempPwd=" + String.format("%06d", RANDOM.nextInt(1000000))),
                "tempPwd"), "/door/visitor/temp-password");
        // Faces: a family face stays, a visitor's (yuemian) face has a start and an end.
        s.on(c -> faces(c, "family"), V13 + "door/Face/get_face");
        s.on(c -> faces(c, "yuemian"), V13 + "door/Face/get_yuemian_face");
        s.on(c -> {
            if (!hasRoomIn(c, c.str("village_id"))) {
                throw Call.error(110006, "未绑定房屋");
            }
            String name = c.server.nextId() + ".jpg";
            c.server.files.put(name, Base64.getMimeDecoder().decode(c.str("face_image")));
            c.params.remove("face_image");
            JsonObject face = c.add("face", "id", "@user_id", "kind=" + (c.path.endsWith("yuemian_face") ? "yuemian" : "family"));
            face.addProperty("url", c.server.url() + "/files/" + name);
            face.add("avatar", face.get("url"));
            return "";
        }, V13 + "door/Face/upload_face", V13 + "door/Face/upload_family_face", V13 + "door/Face/upload_yuemian_face");
        s.on(c -> c.del("face", "ids:id", "@user_id"), V13 + "door/Face/delete_face", V13 + "door/Face/delete_yuemian_face");
        s.on(c -> c.find("supplier_config", "projectId"), "/door/supplier-config/list");
        s.on(c -> {
            JsonObject page = new JsonObject();
            List<JsonObject> devices = new ArrayList<>();
            JsonObject project = c.one("project", "projectId");
            for (JsonObject device : c.find("device", "projectId")) {
                if (hasRoomIn(c, Call.text(project.get("village_id")))
                        || c.first("device_key", "deviceCode=" + Call.text(device.get("deviceCode")), "mobile") != null) {
                    devices.add(device);
                }
            }
            page.add("records", c.page(devices));
            return page;
        }, "/door/device-key/list");
        s.on(c -> {
            c.one("device", "projectId", "deviceCode");
            c.del("device_key", "deviceCode", "mobile");
            return c.add("device_key", "id", "@userID");
        }, "/door/device/bind");
        s.on(c -> c.find("face_java", "projectId", "mobile"), "/face/list");
        s.on(c -> c.del("face_java", "ids:id", "@userID"), "/face/delete-by-ids");
        s.on(c -> {
            JsonObject project = c.one("project", "projectId");
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject cottage : approvedRooms(c)) {
                if (Call.text(cottage.get("village_id")).equals(Call.text(project.get("village_id")))) {
                    JsonObject room = c.one("room", "room_id=" + Call.text(cottage.get("room_id")));
                    JsonObject building = c.one("building", "building_id=" + Call.text(room.get("building_id")));
                    JsonObject vo = new JsonObject();
                    vo.addProperty("id", Call.text(room.get("room_id")));
                    vo.add("roomNo", room.get("room_no"));
                    vo.addProperty("buildingId", Call.text(building.get("building_id")));
                    vo.add("buildingFloorRoom", room.get("room_address"));
                    rooms.add(vo);
                }
            }
            return rooms;
        }, "/room/list");
        s.on(c -> {
            List<String> urls = c.saveUploads();
            JsonObject face = c.add("face_java", "id", "@userID");
            face.add("mobile", c.me().get("mobile"));
            face.addProperty("url", urls.isEmpty() ? "" : urls.get(0));
            face.add("avatar", face.get("url"));
            return face.get("url");
        }, "/room/plan-house/upload");
        s.on(c -> {
            List<String> urls = c.saveUploads();
            return urls.isEmpty() ? "" : urls.get(0);
        }, "/file/upload");
        // The intercom (liandong): each bound room of an intercom estate is an intercom user.
        s.on(c -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject cottage : intercomRooms(c)) {
                JsonObject user = new JsonObject();
                user.add("position", cottage.get("room_address"));
                user.addProperty("userId", "LD" + Call.text(cottage.get("id")));
                users.add(user);
            }
            return users;
        }, V13 + "door/liandong/cottage_list");
        s.on(c -> {
            JsonObject cottage = intercomRoom(c, c.str("userId"));
            JsonObject password = c.add("intercom_password", "id", "@userID", "status=0", "unlockTime=");
            password.addProperty("password", String.format("%06d", RANDOM.nextInt(1000000)));
            password.add("position", cottage.get("room_address"));
            password.addProperty("generateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return password;
        }, V13 + "door/liandong/create_password");
        s.on(c -> c.list("intercom_password", "@userID"), V13 + "door/liandong/password_list");
        s.on(c -> {
            JsonArray users = new JsonArray();
            for (JsonObject cottage : intercomRooms(c)) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", "LD" + Call.text(cottage.get("id")));
                user.add("address", cottage.get("room_address"));
                user.add("androidCode", c.params.get("androidCode"));
                users.add(user);
            }
            return users.toString();
        }, V13 + "door/liandong/userinfo");
        s.on(c -> {
            List<JsonObject> talkbacks = new ArrayList<>();
            for (JsonObject cottage : intercomRooms(c)) {
                JsonObject talkback = new JsonObject();
                talkback.add("position", cottage.get("room_address"));
                JsonArray machines = new JsonArray();
                for (JsonObject machine : c.find("intercom_machine", "village_id=" + Call.text(cottage.get("village_id")))) {
                    machines.add(Call.pick(machine, "name:machine_name"));
                }
                talkback.add("machine_list", machines);
                talkbacks.add(talkback);
            }
            return talkbacks;
        }, V13 + "door/liandong/talkback_list");
        s.open(Routes::intercomServlet, "/intercom/servlet/mcServlet");
        // The door vendor's cloud (CloudAccessApi): form posts, replies {"code":0,"data":...} or
        // {"code":n,"msg":"..."}. A token first; devices and visitor passes need it.
        s.open(c -> cloud(c, () -> {
            JsonObject token = new JsonObject();
            token.addProperty("accessToken", secret());
            token.addProperty("expiresIn", 7200);
            c.server.table("cloud_token").add(token);
            return token;
        }), "/cloud-access/token");
        s.open(c -> cloud(c, () -> {
            JsonArray devices = new JsonArray();
            if (!c.find("cottage", "userId:user_id", "villageId:village_id", "status=2").isEmpty()) {
                for (JsonObject key : c.find("door_key", "villageId:village_id")) {
                    devices.add(Call.pick(key, "appEkey", "communityId", "devKey", "devMac", "devName", "devSn", "deviceId",
                            "deviceModelValue", "miniEkey"));
                }
            }
            return devices;
        }), "/cloud-access/devices");
        s.open(c -> cloud(c, () -> {
            if (!c.has("devSns")) {
                throw Call.error(160001, "没有可授权的钥匙");
            }
            JsonObject pass = c.add("visitor_password", "id", "tempPwd=" + String.format("%06d", RANDOM.nextInt(1000000)));
            String content = "VISITOR:" + Call.text(pass.get("tempPwd")) + ":" + c.str("devSns") + ":" + c.str("startTime") + "-" + c.str("endTime");
            JsonObject bean = Call.pick(pass, "tempPwd");
            bean.addProperty("qrCode", Base64.getEncoder().encodeToString(qrCode(content)));
            return bean;
        }), "/cloud-access/visitor-password");
    }

    private static Object cloud(Call c, java.util.function.Supplier<JsonElement> work) {
        JsonObject reply = new JsonObject();
        try {
            if (!c.path.endsWith("/token") && c.first("cloud_token", "accessToken") == null) {
                throw Call.error(401, "access token invalid");
            }
            reply.add("data", work.get());
            reply.addProperty("code", 0);
        } catch (LocalServer.ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        }
        return new LocalServer.Raw(reply);
    }

    /** The address on this server of the code's QR image, which it keeps among its files. */
    private static String qrCodeUrl(Call c, String code) {
        c.server.files.put(code + ".png", qrCode(code));
        return c.server.url() + "/files/" + code + ".png";
    }

    /** The text as a QR code image (PNG). */
    private static byte[] qrCode(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 290, 290);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasRoomIn(Call c, String villageId) {
        for (JsonObject room : approvedRooms(c)) {
            if (Call.text(room.get("village_id")).equals(villageId)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> faces(Call c, String kind) {
        return c.find("face", "@user_id", "village_id", "kind=" + kind);
    }

    private static List<JsonObject> intercomRooms(Call c) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject cottage : approvedRooms(c)) {
            JsonObject village = c.one("village", "village_id=" + Call.text(cottage.get("village_id")));
            if (Call.text(village.get("is_liandong")).equals("1")) {
                rooms.add(cottage);
            }
        }
        return rooms;
    }

    private static JsonObject intercomRoom(Call c, String userId) {
        JsonObject cottage = userId.startsWith("LD") ? c.first("cottage", "id=" + userId.substring(2), "status=2") : null;
        if (cottage == null) {
            throw Call.error(100003, "对讲用户不存在");
        }
        return cottage;
    }

    /** The intercom's own servlet: method=..., replies {"ret":"success"|"fail", ...}. */
    private static Object intercomServlet(Call c) {
        JsonObject reply = new JsonObject();
        String method = c.str("method");
        JsonObject cottage = c.str("userId").startsWith("LD") ? c.first("cottage", "id=" + c.str("userId").substring(2), "status=2") : null;
        if (method.equals("joGetMachineInfobyMachineID")) {
            JsonObject machine = c.first("intercom_machine", "machineId");
            reply.addProperty("ret", machine == null ? "fail" : "success");
            reply.add("machineInfo", machine);
        } else if (method.equals("addCallRecordNew")) {
            reply.addProperty("ret", "success");
            reply.add("CallRecord", c.add("intercom_call", "CallRecord").get("CallRecord"));
        } else if (cottage == null) {
            reply.addProperty("ret", "fail");
            reply.addProperty("msg", "对讲用户不存在");
        } else if (method.equals("joGetBlueToothMachineList")) {
            reply.addProperty("ret", "success");
            reply.add("machineList", array(c.find("intercom_machine", "village_id=" + Call.text(cottage.get("village_id")))));
        } else if (method.equals("openDoor") || method.equals("getPriorStatusbyRoomAndUserId")) {
            c.add(method.equals("openDoor") ? "door_record" : "intercom_status", "id", "source=intercom");
            reply.addProperty("ret", "success");
        } else {
            JsonObject user = c.one("user", "userID=" + Call.text(cottage.get("user_id")));
            JsonObject info = new JsonObject();
            info.addProperty("type", String.valueOf(cottage.get("user_identity").getAsInt()));
            info.add("name", user.get("nickname"));
            info.addProperty("masterId", c.str("userId"));
            info.add("masterName", user.get("nickname"));
            info.add("masterPhone", user.get("mobile"));
            info.addProperty("roomId", Call.text(cottage.get("room_id")));
            info.add("phone", user.get("mobile"));
            info.add("address", cottage.get("room_address"));
            info.addProperty("userId", c.str("userId"));
            for (String flag : new String[]{"sipStatus", "passwordStatus", "callEntranceStatus", "callMasterStatus", "blueToothStatus"}) {
                info.addProperty(flag, "1");
            }
            JsonArray users = new JsonArray();
            users.add(info);
            reply.addProperty("ret", "success");
            reply.addProperty("appPassword", "");
            reply.addProperty("newMemberRoomFlag", "0");
            reply.addProperty("newMemberRooms", "");
            reply.add("userInfo", users);
        }
        return new LocalServer.Raw(reply);
    }

    /** A date the app sends as text ("2024-06-01 10:00", "2024-06-01") in epoch seconds. */
    private static long seconds(String date) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format).parse(date).getTime() / 1000;
            } catch (java.text.ParseException e) {
                // the next format
            }
        }
        return date.matches("\\d+") ? Long.parseLong(date) : Call.now();
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
