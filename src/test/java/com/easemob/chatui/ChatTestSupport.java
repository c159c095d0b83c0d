package com.easemob.chatui;

import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SPUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the chat area's job tests share: a bound house, the chat login, a message arriving. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * Binds the logged-in user to a room of the seed estate as its registered owner (as the bind-house
     * page does), then keeps the user's houses as the app does after login (the first one's village
     * becomes the current village).
     */
    public static void bindRoom(String roomId, String ownerName) throws Exception {
        FormBody form = new FormBody.Builder().add("room_id", roomId).add("user_truename", ownerName).build();
        new OkHttpClient().newCall(new Request.Builder().url(server().url() + "/v13/cottage/binding")
                .header("token", SPUtils.getInstance().getString("java_login_token", "")).post(form).build()).execute().close();
        VillageManager.getInstance().fetchVillages();
        waitFor(() -> ZJHApplication.getInstance().getVillageId() != 0);
    }

    /** The user is logged in at the chat server (the chat stand-in), as the app's chat login does it. */
    public static void chatLogin(LoginJsonBean user) {
        EMChatManager.getInstance().login(AppUtils.encodeUserId(user.getUserID()), user.getHxpassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** A text message from that chat account arrives. */
    public static EMMessage arrive(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().deliverMessage(message);
        return message;
    }
}
