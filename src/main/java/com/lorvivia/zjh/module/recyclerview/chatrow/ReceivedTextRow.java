/*
 * Binds received text messages into chat rows and handles enquiry messages, whose "weichat"
 * attribute has ctrlType "inviteEnquiry" or "enquiry", by showing an enquiry note and a rating
 * dialog. convert stores the current message and views in fields, then bindUser, bindText and
 * bindTimestamp fill the row; bindText ends with bindEnquiry, which reads those same fields.
 * Answered and cancelled invite ids are saved in SPUtils as comma-joined strings and loaded into
 * two lists the first time each is checked. Submitting a rating marks the invite answered, then
 * sends a text reply carrying the rating, and for high ratings opens a share page.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.EnquiryEntity;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.dialog.EnquiryRatingDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.richtext.RichTextParser;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受文本信息适配器
 */
public class ReceivedTextRow implements ItemViewDelegate<EMMessage> {
    /**
     * Used for resources, dialogs and starting activities; bindEnquiry and the submit callback
     * cast it to MainActivity or ChatActivity.
     */
    private BaseActivity activity;

    /**
     * When null, a submitted rating is sent through messageAdapter; otherwise the activity is cast
     * to ChatActivity and this listener refreshes the list.
     */
    private ChatAdapter listener;
    /**
     * When set, long-press results go to its fragment with request code 4 instead of to the
     * activity with 3.
     */
    private ChatMessageAdapter messageAdapter;

    /**
     * bindUser chooses the avatar and nickname from this user and toUserName; toUserName is also
     * the receipt of every rating message.
     */
    private User user;
    private String toUserName;
    /**
     * One instance serves every row, so convert overwrites this field and the view fields below on
     * each bind, and the bind helpers read whatever convert stored last.
     */
    private EMMessage message;
    private TextView contentView;

    private TextView timestampView;
    private TextView nicknameView;
    private RoundImageView avatarView;

    /**
     * Created on the first showEnquiryDialog call and reused; dialogEntity holds the entity last
     * shown so the cancel listener knows which invite to mark.
     */
    private EnquiryRatingDialog dialog;
    private EnquiryEntity dialogEntity;

    /**
     * Answered and cancelled invite ids as decimal strings; both stay null until first checked or
     * marked, which is when they are loaded from SPUtils.
     */
    private List<String> enquiryIds;
    private List<String> cancelledEnquiryIds;


    public ReceivedTextRow(BaseActivity activity, User user, String toUserName, ChatAdapter listener, ChatMessageAdapter messageAdapter) {
        this.activity = activity;
        this.user = user;
        this.toUserName = toUserName;
        this.listener = listener;
        this.messageAdapter = messageAdapter;
    }

    /**
     * 微询消息绑定
     *
     * @param spannable 已解析表情的消息文本
     */
    private void bindEnquiry(Spannable spannable) {
        // Non-enquiry messages keep the text bindText already set.
        if (!isEnquiryMessage(message)) {
            return;
        }
        // parseEnquiry returns null for malformed attributes, so such messages also keep their
        // plain text.
        EnquiryEntity entity = parseEnquiry(message);
        if (entity == null) {
            return;
        }

        if (TextUtils.isEmpty(entity.getSummary())) {
            String content = activity.getString(R.string.service_enquiry_note);
            HashMap<String, Object> map = new HashMap<>();
            map.put("EnquiryEntity", entity);
            map.put("TextReceiverMessageType", this);
            content = content + " <jump target=\"zanjiahao://showEnquiryDialog\">查看详情>></jump>";
            RichTextParser richTextParser = new RichTextParser(activity, content, map);
            Spanned spanned = richTextParser.parse();
            // 微询标题信息
            contentView.setText(spanned, TextView.BufferType.SPANNABLE);
            // The dialog opens by itself during binding only if the invite is neither answered nor
            // cancelled and a MainActivity shows tab index 2; rebinding repeats the check, and
            // showEnquiryDialog ignores the call while the dialog is open.
            if (isEnquiryAnswered(entity)) {
                return;
            }
            if (isEnquiryCancelled(entity)) {
                return;
            }
            if (!(this.activity instanceof MainActivity)) {
                return;
            }
            MainActivity mainActivity = (MainActivity) this.activity;
            if (mainActivity.getCurrentTabIndex() == 2) {
                showEnquiryDialog(entity);
            }

        } else {
            //微询简介
            if (!TextUtils.isEmpty(entity.getDetail())) {
                // The spannable keeps its spans when "! " and the detail are added.
                contentView.setText(TextUtils.concat(spannable, "! ", entity.getDetail()), TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * The body text is entry 5 - summary of user_evaluation_level, so summary 5 picks index 0 and
     * summary 1 picks index 4. The "weichat" attribute uses ctrlType "enquiry" and the ctrlArgs
     * keys that parseEnquiry reads back.
     */
    private EMMessage buildEnquiryMessage(int summary, String detail, EnquiryEntity entity) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(this.activity.getResources().getStringArray(R.array.user_evaluation_level)[5 - summary]);
        message.addBody(body);
        message.setReceipt(this.toUserName);
        JSONObject weichat = new JSONObject();
        JSONObject ctrlArgs = new JSONObject();

        try {
            ctrlArgs.put("inviteId", entity.getInviteId());
            ctrlArgs.put("serviceSessionId", entity.getServiceSessionId());
            ctrlArgs.put("detail", detail);
            ctrlArgs.put("summary", summary);
            weichat.put("ctrlType", "enquiry");
            weichat.put("ctrlArgs", ctrlArgs);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        message.setAttribute("weichat", weichat);
        return message;
    }

    /**
     * Returns null when the attribute is missing or unreadable (the exception is caught), when
     * ctrlType is absent or empty, or when ctrlType is neither enquiry type; otherwise Gson maps
     * the ctrlArgs string onto EnquiryEntity.
     */
    private EnquiryEntity parseEnquiry(EMMessage message) {
        try {
            JSONObject object = message.getJSONObjectAttribute("weichat");
            if (object.has("ctrlType")) {
                String ctrlType = object.getString("ctrlType");
                if (!TextUtils.isEmpty(ctrlType)) {
                    if (ctrlType.equalsIgnoreCase("inviteEnquiry") || ctrlType.equalsIgnoreCase("enquiry")) {
                        String ctrlArgs = object.getString("ctrlArgs");
                        Gson gson = new Gson();
                        EnquiryEntity targetObj = gson.fromJson(ctrlArgs, EnquiryEntity.class);
                        return targetObj;
                    }

                    return null;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the "message_body" attribute as JSON and returns its "xml" field; it returns "" when
     * the attribute is empty, is not JSON, or has no "xml" key. bindText appends the result before
     * rich-text parsing.
     */
    private String getMessageXml(EMMessage message) {
        String messageBody = message.getStringAttribute("message_body", "");

        if (!TextUtils.isEmpty(messageBody)) {
            try {
                JSONObject messageJsonObject = new JSONObject(messageBody);
                if (messageJsonObject.has("xml")) {
                    return messageJsonObject.optString("xml", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private boolean isEnquiryCancelled(EnquiryEntity entity) {
        // The first call loads the saved string, for example "12,15" becomes ["12","15"]; later
        // calls use the in-memory list, which markEnquiryCancelled updates.
        if (cancelledEnquiryIds == null) {
            cancelledEnquiryIds = new ArrayList<String>();
            String inviteTxt = SPUtils.getInstance().getString("cancel_enquiry_invite_id", "");
            if (!TextUtils.isEmpty(inviteTxt)) {
                String[] inviteIds = inviteTxt.split(",");
                cancelledEnquiryIds.addAll(Arrays.asList(inviteIds));
            }
        }

        // Ids are compared as decimal strings, for example inviteId 15 matches "15".
        String inviteId = Integer.toString(entity.getInviteId());
        return (cancelledEnquiryIds != null) && cancelledEnquiryIds.contains(inviteId);
    }

    /**
     * Uses the same ctrlType test as parseEnquiry without parsing ctrlArgs; any exception, such as
     * a missing attribute, gives false.
     */
    private boolean isEnquiryMessage(EMMessage emMessage) {
        try {
            JSONObject object = emMessage.getJSONObjectAttribute("weichat");
            if (object.has("ctrlType")) {
                try {
                    String ctrlType = object.getString("ctrlType");
                    if (!TextUtils.isEmpty(ctrlType)) {
                        return ctrlType.equalsIgnoreCase("inviteEnquiry") || ctrlType.equalsIgnoreCase("enquiry");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e1) {

        }

        return false;
    }

    /**
     * Adds the id only once, then rewrites the whole saved string from the list, for example
     * ["12","15"] plus 20 saves "12,15,20".
     */
    private void markEnquiryCancelled(EnquiryEntity entity) {
        String inviteId = Integer.toString(entity.getInviteId());
        if (cancelledEnquiryIds == null) {
            cancelledEnquiryIds = new ArrayList<String>();
        }

        if (!cancelledEnquiryIds.contains(inviteId)) {
            cancelledEnquiryIds.add(inviteId);
            StringBuilder builder = new StringBuilder();
            // The list holds at least the id just added, so index 0 exists and the loop puts a
            // comma before each later id.
            builder.append(cancelledEnquiryIds.get(0));

            for (int i = 1; i < cancelledEnquiryIds.size(); ++i) {
                builder.append(",");
                builder.append(cancelledEnquiryIds.get(i));
            }

            SPUtils.getInstance().putString("cancel_enquiry_invite_id", builder.toString());
        }

    }

    /**
     * Works the same way as markEnquiryCancelled, but on enquiryIds and the "enquiry_invite_id"
     * key; it runs before the rating is sent, so later binds skip the automatic dialog.
     */
    private void markEnquiryAnswered(EnquiryEntity entity) {
        String inviteId = Integer.toString(entity.getInviteId());
        if (this.enquiryIds == null) {
            this.enquiryIds = new ArrayList<String>();
        }

        if (!this.enquiryIds.contains(inviteId)) {
            this.enquiryIds.add(inviteId);
            StringBuilder builder = new StringBuilder();
            builder.append(this.enquiryIds.get(0));

            for (int i = 1; i < this.enquiryIds.size(); ++i) {
                builder.append(",");
                builder.append(this.enquiryIds.get(i));
            }

            SPUtils.getInstance().putString("enquiry_invite_id", builder.toString());
        }
    }

    /**
     * The body is read as HTML and reduced to plain text, the message xml is appended,
     * RichTextParser turns the result into spans, and SmileUtils adds emoticons.
     * LinkMovementMethod makes those spans clickable.
     */
    private void bindText(final int position) {
        String messageXml = getMessageXml(message);
        // The cast relies on isForViewType, which accepts only TXT messages.
        Spanned spanned = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage());
        RichTextParser richTextParser = new RichTextParser(activity, spanned.toString() + messageXml);
        Spanned parsedSpanned = richTextParser.parse();
        Spannable span = SmileUtils.getSmiledText(activity, parsedSpanned);
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        contentView.setClickable(true);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Long press opens ContextMenu with the row position and the TXT type ordinal. The
        // listener captures position, not the message.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageAdapter != null) {
                    messageAdapter.getFragment().startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position)
                                    .putExtra("type", EMMessage.Type.TXT.ordinal()),
                            4);
                } else {
                    activity.startActivityForResult((new Intent(activity, ContextMenu.class))
                                    .putExtra("position", position)
                                    .putExtra("type", EMMessage.Type.TXT.ordinal()),
                            3);
                }
                return true;
            }
        });

        // Runs last so an enquiry note or detail replaces the text set above.
        bindEnquiry(span);

    }

    /**
     * The first row always shows its time; later rows hide it when DateUtils.isCloseEnough judges
     * this message close to the previous one.
     */
    private void bindTimestamp(List<EMMessage> messages, int position) {
        EMMessage message = messages.get(position);
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // hide the time stamp when the previous message was sent close enough in time
            EMMessage prevMessage = messages.get(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setVisibility(View.GONE);
            } else {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定用户
     */
    private void bindUser() {
        // "zanjiahao-guanjia1" always gets the fixed avatar and nickname. "zanjiahao-gonggao" is
        // handled only when user is null, because the first branch wins otherwise.
        if (user != null && !"zanjiahao-guanjia1".equals(toUserName)) {
            ImageLoaderUtils.loadWithPlaceholder(user.getUserPhoto(), avatarView, R.drawable.icon_morentouxiang_40pt);
            nicknameView.setText(user.getNickname());
        } else if ("zanjiahao-guanjia1".equals(toUserName)) {
            avatarView.setImageResource(R.drawable.personal_house_keeper);
            nicknameView.setText(R.string.private_house_keeper_nick);
        } else if ("zanjiahao-gonggao".equals(toUserName)) {
            avatarView.setImageResource(R.drawable.ic_area_notice_normal);
            nicknameView.setVisibility(View.GONE);
        }
    }

    /**
     * Views are fetched into fields before the bind helpers run, because every helper reads them
     * from there.
     */
    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> messages, int position) {
        this.message = messages.get(position);

        this.timestampView = holder.getView(R.id.timestamp);
        this.nicknameView = holder.getView(R.id.tv_userid);
        this.avatarView = holder.getView(R.id.iv_userhead);
        this.contentView = holder.getView(R.id.tv_chatcontent);

        // Default avatar; bindUser replaces it whenever one of its branches matches.
        holder.setImageResource(R.id.iv_userhead, R.drawable.ic_launcher);

        bindUser();
        bindText(position);
        bindTimestamp(messages, position);
    }

    /**
     * Public lazy check against "enquiry_invite_id", loaded from SPUtils on the first call just as
     * isEnquiryCancelled loads its list.
     */
    public boolean isEnquiryAnswered(EnquiryEntity entity) {
        if (this.enquiryIds == null) {
            this.enquiryIds = new ArrayList<String>();
            String inviteTxt = SPUtils.getInstance().getString("enquiry_invite_id", "");
            if (!TextUtils.isEmpty(inviteTxt)) {
                String[] inviteIds = inviteTxt.split(",");
                this.enquiryIds.addAll(Arrays.asList(inviteIds));
            }
        }

        String inviteId = Integer.toString(entity.getInviteId());
        return this.enquiryIds != null && this.enquiryIds.contains(inviteId);
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        // Accepts received TXT messages unless "message_source" equals "employee_card"; a missing
        // attribute defaults to "", so such messages are accepted.
        return bean.getType() == EMMessage.Type.TXT && bean.direct == EMMessage.Direct.RECEIVE &&
                !bean.getStringAttribute("message_source", "").equals("employee_card");
    }

    /**
     * The dialog is built once. Its cancel listener uses the entity last shown, while
     * the submit listener uses the entity the dialog passes back.
     */
    public void showEnquiryDialog(final EnquiryEntity entity) {
        // Both listeners are bound once, when the dialog is first created.
        if (dialog == null) {
            dialog = new EnquiryRatingDialog(this.activity,
                    new EnquiryRatingDialog.OnEnquirySubmitListener() {
                        @Override
                        public void onEnquirySubmitted(int summary, String detail, EnquiryEntity entity) {
                            try {
                                markEnquiryAnswered(entity);
                                EMMessage message = buildEnquiryMessage(summary, detail, entity);
                                if (listener == null) {
                                    messageAdapter.attachVillageInfo(message);
                                    //给服务器投递成功信息
                                    EMChatManager.getInstance().sendMessage(message, null);
                                    messageAdapter.refreshAndScrollToEnd();
                                } else {
                                    ((ChatActivity) activity).pointToSkillGroup(message);
                                    EMChatManager.getInstance().sendMessage(message, null);
                                    listener.refreshAndScrollToBottom();
                                }
                                activity.setResult(Activity.RESULT_OK);
                                // Ratings of 4 or 5 open the share page in WebBrowserActivity
                                // through "extra_url", with userID appended when login info
                                // exists.
                                if (summary >= 4) {
                                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                                    Map<String, Object> paraMap = new HashMap<>();
                                    LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
                                    if (loginJsonBean != null) {
                                        paraMap.put("userID", loginJsonBean.getUserID());
                                    }
                                    String url = RequestParamsHelper.appendParams("https://webapp.demohome.example/share", paraMap);
                                    intent.putExtra("extra_url", url);
                                    activity.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Reads dialogEntity, the entity passed to the last show, not the entity
                    // captured by this call.
                    markEnquiryCancelled(dialogEntity);
                }
            });
        }
        // While the dialog is open a new entity is ignored, so the enquiry on screen is kept.
        if (dialog.isShowing()) {
            return;
        }
        dialogEntity = entity;
        dialog.setEnquiry(entity);
        dialog.show();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_message;
    }
}
