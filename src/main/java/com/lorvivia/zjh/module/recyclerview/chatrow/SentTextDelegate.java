/*
 * Binds a sent text message to its chat row, matching TXT with SEND, and shows the logged-in
 * user's photo as the avatar. The status decides the views: SUCCESS hides the spinner and the
 * resend icon, FAIL shows the resend icon, INPROGRESS shows the spinner, and any other status
 * starts a send through EMChatManager. The send callbacks show a toast on failure and refresh
 * either the ChatListRefresher or the ChatMessageAdapter. The text shown is the message with its
 * HTML markup removed, followed by an optional "xml" field taken from the "message_body"
 * attribute, then run through RichTextParser and SmileUtils.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.richtext.RichTextParser;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.SmileUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SentTextDelegate implements ItemViewDelegate<EMMessage> {

    private BaseActivity activity;
    private ChatListRefresher chatAdapter;
    private ChatMessageAdapter messageAdapter;


    private TextView timestampView;
    private ImageView statusView;
    private TextView contentView;
    private ProgressBar progressView;

    /**
     * After a send, chatAdapter is refreshed when it is set, otherwise messageAdapter.
     * messageAdapter also decides whether dialogs are started from its fragment or from the
     * activity.
     */
    public SentTextDelegate(BaseActivity activity, ChatListRefresher chatAdapter, ChatMessageAdapter messageAdapter) {
        this.activity = activity;
        this.chatAdapter = chatAdapter;
        this.messageAdapter = messageAdapter;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_sent_message;
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        return bean.getType() == EMMessage.Type.TXT && bean.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> datas, final int position) {
        final EMMessage message = datas.get(position);

        timestampView = holder.getView(R.id.timestamp);
        statusView = holder.getView(R.id.msg_status);
        contentView = holder.getView(R.id.tv_chatcontent);
        progressView = holder.getView(R.id.pb_sending);
        RoundImageView userHeadView = holder.getView(R.id.iv_userhead);

        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        // Without login info, an empty url is passed to the loader together with the placeholder
        // drawable.
        String url = userInfo == null ? "" : userInfo.userPhoto;
        ImageLoaderUtils.loadWithPlaceholder(url, userHeadView, R.drawable.icon_morentouxiang_40pt);


        // updateStatus can start a send, which uses statusView and progressView, so the views must
        // be looked up first.
        updateTimestamp(datas, position);
        updateStatus(message);
        bindContent(message);
        bindClickListeners(position);
    }

    /**
     * Returns the "xml" value from the JSON in the "message_body" attribute, or an empty string
     * when the attribute is empty, is not valid JSON, or has no "xml" key. For example,
     * {"xml":"<a/>"} gives "<a/>", while {"k":1} gives "".
     */
    private String getMessageXml(EMMessage message) {
        final String msgbody = message.getStringAttribute("message_body", "");
        if (!TextUtils.isEmpty(msgbody)) {
            try {
                JSONObject jsonObject = new JSONObject(msgbody);
                if (jsonObject.has("xml")) {
                    return jsonObject.optString("xml", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void bindClickListeners(final int position) {


        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                // Without a message adapter, the activity starts the dialog with request code 5.
                // Otherwise the message adapter's fragment starts it with 9, and the result goes
                // back to whichever one started it.
                if (messageAdapter == null) {
                    activity.startActivityForResult(intent, 5);
                } else {
                    messageAdapter.getFragment().startActivityForResult(intent, 9);
                }

            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Same split as the resend dialog: request code 3 from the activity, 4 from the
                // message adapter's fragment. The type extra is the ordinal of TXT.
                if (messageAdapter == null) {
                    activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type", EMMessage.Type.TXT.ordinal()),
                            3);
                } else {
                    messageAdapter.getFragment().startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type",
                                    EMMessage.Type.TXT.ordinal()),
                            4);
                }

                return true;
            }
        });

    }

    /**
     * Any status not handled here triggers a send, so a row bound with such a status sends its
     * message as part of binding.
     */
    private void updateStatus(EMMessage message) {
        switch (message.status) {
            case SUCCESS:
                progressView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                progressView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            default:
                sendMessage(message);
                break;
        }
    }

    /**
     * The view switch to the spinner happens before the send, so the row shows sending at once
     * whatever the callback later reports.
     */
    public void sendMessage(final EMMessage message) {
        statusView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Success and error both go to updateSendedView, which reads the status to decide whether
        // to show a failure toast.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                updateSendedView(message);
            }

            @Override
            public void onError(int code, String error) {
                updateSendedView(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
        // The message adapter's listener is told only for the recipient "zanjiahao-guanjia1".
        // This runs right after sendMessage, whatever the outcome, and is skipped when there is
        // no message adapter or listener.
        if ("zanjiahao-guanjia1".equals(message.getTo())) {
            if (messageAdapter != null && messageAdapter.getListener() != null) {
                messageAdapter.getListener().onSend();
            }
        }
    }

    /**
     * Html.fromHtml removes markup before the xml string is appended. RichTextParser then builds
     * the text, SmileUtils adds emoticon spans, and LinkMovementMethod makes link spans respond to
     * taps.
     */
    public void bindContent(EMMessage message) {
        final String msgbody = getMessageXml(message);
        String content = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage()).toString();
        RichTextParser parser = new RichTextParser(activity, content + msgbody);
        Spannable span = SmileUtils.getSmiledText(activity, parser.parse());
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 更新ui上消息发送状态
     */
    private void updateSendedView(final EMMessage message) {
        // The toast is posted to the UI thread. Error codes -2001 and -2000 choose their own
        // failure strings, and any other failure falls back to the connection-failure text.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (message.status == EMMessage.Status.FAIL) {
                    if (message.getError() == -2001) {
                        Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.error_send_invalid_content),
                                Toast.LENGTH_SHORT).show();
                    } else if (message.getError() == -2000) {
                        Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.error_send_not_in_the_group),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_fail_toast),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // When chatAdapter is null, messageAdapter must be non-null here.
        if (chatAdapter == null) {
            // The refresh is requested right after the toast is posted, for success and failure
            // alike.
            messageAdapter.refreshAndScrollToEnd();
        } else {
            chatAdapter.refreshMessages();
        }
    }

    /**
     * Position 0 always shows its time; later rows show it only when the previous entry is null or
     * not close in time by DateUtils.isCloseEnough.
     */
    private void updateTimestamp(List<EMMessage> datas, final int position) {
        final EMMessage message = datas.get(position);
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // show time stamp unless the message is close enough to the previous one
            EMMessage prevMessage = datas.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }
        }
    }
}
