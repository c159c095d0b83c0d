/*
 * Runs one chat screen over an Easemob conversation. It reads the peer id, chat type and an
 * optional page type from its arguments, builds an input bar for text, voice, emoticons, pictures,
 * camera and location, and lists the messages in a RecyclerView through ChatMessageAdapter. Every
 * send path builds an EMMessage, adds it to the conversation and then refreshes the adapter. With
 * a non-empty page type the screen instead works as a keyword auto-reply view: the user's text is
 * added locally and sent to BusinessApi, and the reply and its clickable options are shown, where
 * each option opens another screen or starts a new round. onActivityCreated runs a fixed setup
 * order. SDK event listening is registered in onResume and onHiddenChanged and removed in onStop.
 */
package com.lorvivia.zjh.module.easemob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ActivityMessageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.engine.chat.reply.AutoReplyManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.view.WrapContentLinearLayoutManager;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.MyChatActivity;
import com.lorvivia.zjh.ui.activity.property.SelectCottageActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorApplicationActivity;
import com.lorvivia.zjh.ui.activity.property.park.ParkActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.setting.InviteShareActivity;
import com.lorvivia.zjh.ui.activity.user.MapActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.easemob.chatui.activity.ForwardMessageActivity;
import com.easemob.chatui.activity.VillagePersonsActivity;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, EMEventListener {

    /**
     * Cleared when a pull-to-refresh load returns fewer than 20 messages or none; after that, each
     * further pull only shows the no-more-messages toast.
     */
    private boolean hasMore = true;
    /**
     * Guards the single AutoReplyManager.checkNotice call in setUserVisibleHint so it runs once
     * per fragment instance; onActivityCreated sets it up front in page-type mode.
     */
    private boolean noticeChecked = false;

    /**
     * Push-to-talk gesture on pressToSpeakView. Press starts recording, dragging above the view's
     * top edge arms cancel, and release either sends or discards the file. Any other action, such
     * as ACTION_CANCEL, is treated as a cancel.
     */
    class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Checked before anything else is changed, so a missing card needs no undo: no
                    // wake lock is taken and the recorder is untouched.
                    if (!CommonUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(
                                R.string.Send_voice_need_sdcard_support);
                        ToastUtils.showTextToastWithDuration(getActivity(), st4, Toast.LENGTH_SHORT);
                        return false;
                    }
                    try {
                        pressToSpeakView.setText(R.string.button_release_to_send);
                        v.setPressed(true);
                        // Keeps the screen on while recording; the UP, default and failure paths
                        // each release it again if it is still held.
                        wakeLock.acquire();
                        // Stops any voice clip that is playing so playback and recording never run
                        // at the same time.
                        if (VoicePlayClickListener.sIsPlaying)
                            VoicePlayClickListener.sCurrentPlayListener.stopPlayVoice();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // The recorder was built with micHandler in initFacePanel, so level
                        // updates during this recording drive the mic animation frames.
                        voiceRecorder.startRecording(null, toUser, getActivity());
                    } catch (Exception e) {
                        // Undoes everything the press branch set up: unpresses the view, releases
                        // the wake lock, discards the partial file and hides the overlay.
                        // Returning false here means the rest of this gesture is not delivered.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        ToastUtils.showResToastWithDuration(getActivity(), R.string.recoding_fail, Toast.LENGTH_SHORT);
                        return false;
                    }

                    // Returning true claims the gesture so the MOVE and UP events for it come back
                    // to this listener.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Stops the parent views from taking over the drag as a scroll while the
                    // finger slides above the button.
                    pressToSpeakView.getParent().requestDisallowInterceptTouchEvent(true);
                    // Event y is relative to this view, so a negative value means the finger is
                    // above its top edge. For example, y = -30 shows the release-to-cancel hint
                    // with its background, and y = 12 restores the move-up hint.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else if (event.getY() >= 0) {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    pressToSpeakView.setText(R.string.button_push_to_talk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Same rule as in MOVE: releasing above the button's top edge throws the
                    // recording away instead of sending it.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String s1 = getResources().getString(R.string.Recording_without_permission);
                        String s2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String s3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the length. A positive value sends the file
                            // with that length. A value of -1011 shows the s1 text. Zero or any
                            // other negative value shows the too-short text. For example, 4 sends
                            // a voice message with length "4".
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                // The length goes in as a string and sendVoiceMessage parses it
                                // back with Integer.parseInt; the file name is derived from toUser
                                // by the recorder.
                                sendVoiceMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toUser),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                ToastUtils.showTextToastWithDuration(getActivity(), s1, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showTextToastWithDuration(getActivity(), s2, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showTextToastWithDuration(getActivity(), s3, Toast.LENGTH_SHORT);
                        }

                    }
                    return true;
                // Covers ACTION_CANCEL and any other action with the same cleanup as a cancelled
                // press, including discarding the recording.
                default:
                    v.setPressed(false);
                    pressToSpeakView.setText(R.string.button_push_to_talk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    private View rootView;
    private RelativeLayout titleBar;
    private TextView backView;
    private ImageView phoneButton;
    private TextView titleView;
    /**
     * Host activity cast once in readArguments and reused for adapters, dialogs, drawables and
     * routing.
     */
    private BaseActivity activity;
    /**
     * Login info read once in readArguments; it can be null, so every message builder checks it
     * before adding nickname and avatar attributes.
     */
    private LoginJsonBean loginBean;


    /**
     * Set by openCameraCapture just before the camera is launched, and read back when
     * REQUEST_CODE_CAMERA returns, so both calls must hit the same fragment instance.
     */
    private File photoFile;
    private LinearLayout replyListLayout;
    private ListView replyList;
    private TextView replyCancelButton;
    /**
     * Backing list shared with replyAdapter and indexed by the reply click listener. It is only
     * created by setupReplyList, that is, in page-type mode.
     */
    private List<ActivityMessageBean.ActivityMessageItemBean> replyOptions;
    private ActivityMessageAdapter replyAdapter;

    private Button moreButton;
    private ClipboardManager clipboard;
    private View sendButton;
    private ImageView emoticonNormal;
    private ImageView emoticonChecked;
    private View keyboardModeButton;
    /**
     * Inflated on its own, not as part of rootView, and in normal mode handed to the host
     * activity, so its child views are looked up from this layout.
     */
    private LinearLayout bottomBar;
    private ImageView locationButton;
    private RelativeLayout editLayout;
    private View voiceModeButton;
    private TextView pressToSpeakView;
    private View morePanel;
    private ImageView takePictureButton;
    private ImageView pictureButton;
    private LinearLayout faceContainer;
    private ViewPager facePager;
    private LinearLayout buttonContainer;
    /**
     * Fourteen record animation frames; micHandler picks one by the message's what value after
     * clamping it to the array bounds.
     */
    private Drawable[] recordFrames;
    private InputMethodManager inputMethodManager;
    private View recordingContainer;
    private RecyclerView messageList;
    private ImageView micImage;
    private TextView recordingHint;
    private PasteEditText inputEdit;
    /**
     * Screen-dim wake lock created in readArguments and held only while a recording is in
     * progress.
     */
    private PowerManager.WakeLock wakeLock;
    private List<String> emojiNames;
    /**
     * Checked together with hasMore before loading older messages, and reset to false after each
     * load.
     */
    private boolean loadingMore;
    /**
     * Created in initFacePanel with micHandler; onPause discards any recording that is still
     * running.
     */
    private VoiceRecorder voiceRecorder;
    private ChatMessageAdapter messageAdapter;
    /**
     * Chosen by chat type in loadConversationHistory, or always as a single chat in
     * setupReplyList; every send path adds to it directly.
     */
    private EMConversation conversation;
    /**
     * Request codes used with startActivityForResult; onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 4;
    private static final int REQUEST_CODE_EMPTY_HISTORY = 5;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_LOCAL = 7;
    private static final int REQUEST_CODE_MAP = 8;
    private static final int REQUEST_CODE_COPY_AND_PASTE = 20;
    private static final int REQUEST_CODE_REFRESH = 22;
    private static final int REQUEST_CODE_ADD_TO_BLACKLIST = 24;
    private static final int REQUEST_CODE_VIDEO = 25;
    /**
     * Result codes returned for REQUEST_CODE_CONTEXT_MENU; each one acts on the message at the
     * returned "position" extra.
     */
    private static final int RESULT_CODE_COPY = 1;
    private static final int RESULT_CODE_DELETE = 2;
    private static final int RESULT_CODE_FORWARD = 3;
    /**
     * Peer or group id. handleNewMessage compares incoming messages against it, and its value
     * selects the read-only bar, the queue-name attribute and the notice check.
     */
    private String toUser;
    /**
     * 1 is a single chat, 2 a group and 3 a chat room, as the branches below read it. It defaults
     * to 1 only when arguments exist without the key.
     */
    private int chatType;
    /**
     * Passed to the adapter and told about service-account messages; every use checks it for null.
     */
    private ChatCallback chatListener;

    /**
     * True when page_type is non-empty. This switches the fragment into auto-reply mode: a reply
     * list instead of history, and the page type sent as the first message.
     */
    private boolean hasPageType;
    private String pageType;

    /**
     * Told via onClose when the reply panel closes, when the community home tab is chosen, or when
     * back is pressed; every use checks it for null.
     */
    private SimpleListener panelListener;

    public String playMsgId;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Must run first in onActivityCreated, because findViews reads hasPageType and the send and
     * recording code use loginBean, the system services and the wake lock set here.
     */
    private void readArguments() {
        activity = (BaseActivity) getActivity();
        loginBean = ZJHApplication.getInstance().getLoginInfo();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the window first appears; it opens only when the
        // edit field is tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 支持在前台发送消息屏幕不黑屏
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // Without arguments, toUser stays null, chatType stays 0 and hasPageType stays false.
        if (getArguments() != null) {
            chatType = getArguments().getInt("chat_type", 1);
            toUser = getArguments().getString("to_user");
            pageType = getArguments().getString("page_type");
            hasPageType = !TextUtils.isEmpty(pageType);
        }
    }

    /**
     * The fragment itself is the click handler for these buttons, and onClick dispatches them by
     * view id.
     */
    private void setClickListeners() {
        emoticonNormal.setOnClickListener(this);
        emoticonChecked.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    /**
     * Views of the message area come from rootView; input-bar views come from bottomBar, which is
     * not part of the fragment layout.
     */
    private void findViews() {
        recordingContainer = rootView.findViewById(R.id.recording_container);
        micImage = (ImageView) rootView.findViewById(R.id.mic_image);
        recordingHint = (TextView) rootView.findViewById(R.id.recording_hint);
        messageList = (RecyclerView) rootView.findViewById(R.id.list);

        phoneButton = ((ImageView) rootView.findViewById(R.id.iv_phone));
        titleView = ((TextView) rootView.findViewById(R.id.tv_title_center));
        AppUtils.setBoldText(titleView);

        bottomBar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.chat_bottom_bar, null);
        inputEdit = (PasteEditText) bottomBar.findViewById(R.id.et_sendmessage);
        keyboardModeButton = bottomBar.findViewById(R.id.btn_set_mode_keyboard);
        editLayout = (RelativeLayout) bottomBar.findViewById(R.id.edittext_layout);
        voiceModeButton = bottomBar.findViewById(R.id.btn_set_mode_voice);
        sendButton = bottomBar.findViewById(R.id.btn_send);
        pressToSpeakView = (TextView) bottomBar.findViewById(R.id.tv_press_to_speak);
        facePager = (ViewPager) bottomBar.findViewById(R.id.vPager);
        faceContainer = (LinearLayout) bottomBar.findViewById(R.id.ll_face_container);
        buttonContainer = (LinearLayout) bottomBar.findViewById(R.id.ll_btn_container);
        locationButton = (ImageView) bottomBar.findViewById(R.id.btn_location);
        emoticonNormal = (ImageView) bottomBar.findViewById(R.id.iv_emoticons_normal);
        emoticonChecked = (ImageView) bottomBar.findViewById(R.id.iv_emoticons_checked);
        moreButton = (Button) bottomBar.findViewById(R.id.btn_more);

        takePictureButton = ((ImageView) bottomBar.findViewById(R.id.btn_take_picture));
        pictureButton = (ImageView) bottomBar.findViewById(R.id.btn_picture);
        morePanel = bottomBar.findViewById(R.id.more);
        // The bar is only attached to the host in normal mode. In page-type mode it is inflated
        // but never added, while hideBottomBar is called in both modes.
        if(!hasPageType){
            ((BaseActivity)getActivity()).addBottomBar(bottomBar);
        }
        ((BaseActivity) getActivity()).hideBottomBar();

        replyListLayout = (LinearLayout) rootView.findViewById(R.id.ll_reply_list_layout);
        replyList = (ListView) rootView.findViewById(R.id.lv_reply_message_list);
        replyCancelButton = (TextView) rootView.findViewById(R.id.btn_reply_message_cancel);

        emoticonNormal.setVisibility(View.VISIBLE);
        emoticonChecked.setVisibility(View.INVISIBLE);

        backView = ((TextView) rootView.findViewById(R.id.ib_back));
        titleBar = ((RelativeLayout) rootView.findViewById(R.id.title_bar_layout));
    }

    /**
     * The conversation must be chosen before initMessageAdapter runs, because the adapter is built
     * right after and, in page-type mode, a first message is added to that conversation at once.
     */
    private void initChatView() {
        // For this one fixed account id the input bar is hidden, so the chat can only be read.
        if ("zanjiahao-gonggao".equals(toUser)) {
            bottomBar.setVisibility(View.GONE);
        }
        if (hasPageType) {
            setupReplyList();
        } else {
            loadConversationHistory();
        }
        initMessageAdapter();
    }

    /**
     * Page-type mode always opens a single-chat conversation with toUser, whatever chatType says,
     * and starts with an empty option list that showReplyOptions fills later.
     */
    private void setupReplyList() {
        conversation = EMChatManager.getInstance().getConversationByType(toUser, EMConversation.EMConversationType.Chat);
        replyOptions = new ArrayList<>();
        replyAdapter = new ActivityMessageAdapter(getActivity(), replyOptions);
        replyList.setAdapter(replyAdapter);
    }

    /**
     * Picks the conversation by chat type, marks it read and tops up the messages held in memory
     * from the local database when fewer than 20 are loaded.
     */
    private void loadConversationHistory() {
        replyListLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        try {
            if (chatType == 1) {
                conversation = EMChatManager.getInstance().getConversationByType(toUser, EMConversation.EMConversationType.Chat);
            } else if (chatType == 2) {
                conversation = EMChatManager.getInstance().getConversationByType(toUser, EMConversation.EMConversationType.GroupChat);
            } else if (chatType == 3) {
                conversation = EMChatManager.getInstance().getConversationByType(toUser, EMConversation.EMConversationType.ChatRoom);
            }
            conversation.markAllMessagesAsRead();

            List<EMMessage> msgs = conversation.getAllMessages();
            int msgCount = msgs != null ? msgs.size() : 0;
            // Loads only when the database has more messages than memory and fewer than 20 are in
            // memory. For example, 5 in memory with 100 stored loads 20 older ones before the
            // oldest loaded id, while 25 in memory loads nothing.
            if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
                String msgId = null;
                // With nothing in memory the anchor id stays null, so no start message is passed
                // to the database load.
                if (msgs != null && msgs.size() > 0) {
                    msgId = msgs.get(0).getMsgId();
                }
                // Group chats and chat rooms both use the group loader; only chatType 1 uses the
                // single-chat loader.
                if (chatType == 1) {
                    conversation.loadMoreMsgFromDB(msgId, 20);
                } else {
                    conversation.loadMoreGroupMsgFromDB(msgId, 20);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setupInputListeners() {
        // Tapping the edit field closes the more panel and the emoticon state. The scroll to the
        // newest message is delayed 350 ms so it runs after those layout changes.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                morePanel.setVisibility(View.GONE);
                emoticonNormal.setVisibility(View.VISIBLE);
                emoticonChecked.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);

                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.smoothScrollToPosition(messageAdapter.getMessageCount());
                    }
                }, 350);
            }
        });

        // Shows send while the field has text and more while it is empty; showKeyboardInput
        // applies the same rule when switching back from voice.
        inputEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Pull-down loads older messages into the same conversation. At this point messageAdapter is
     * still null, because initChatView runs later and initMessageAdapter sets the adapter on the
     * list again.
     */
    private void setupRefresh() {
        refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.chat_swipe_layout));
        refreshLayout.setColorSchemeResources(R.color.blue,
                R.color.orange, R.color.orange, R.color.orange);

        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load runs one second after the pull, on a Handler tied to the thread that
                // called onRefresh, and the spinner is always stopped at the end of that run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only when the top item is visible and more history may exist.
                        // Otherwise it shows the no-more-messages toast, provided the fragment is
                        // still attached.
                        if (layoutManager.findFirstVisibleItemPosition() == 0 && !loadingMore && hasMore) {
                            List<EMMessage> messages;
                            try {
                                // Anchors on the oldest message the adapter holds and asks for 20
                                // before it. An empty adapter or a database error lands in the
                                // catch, which stops the spinner and gives up.
                                if (chatType == 1) {
                                    messages = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(),
                                            20);
                                } else {
                                    messages = conversation.loadMoreGroupMsgFromDB(messageAdapter.getMessage(0).getMsgId(),
                                            20);
                                }
                            } catch (Exception e) {
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            // A full page of 20 keeps hasMore true. For example, a load of 7
                            // clears it. After a full load the list scrolls to index 19, the
                            // newest of the loaded batch, which sits just above the previous top.
                            if (messages.size() > 0) {
                                messageAdapter.notifyDataSetChanged();
                                messageAdapter.refreshAndScrollTo(messages.size() - 1);
                                if (messages.size() != 20) {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            loadingMore = false;
                        } else {
                            if (getActivity() != null) {
                                ToastUtils.showResToastWithDuration(getActivity(), R.string.no_more_messages, Toast.LENGTH_SHORT);
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sets up the record animation frames, two emoticon pages and the voice recorder, and attaches
     * the push-to-talk listener. recordFrames must be set before micHandler receives any level
     * update.
     */
    private void initFacePanel() {
        recordFrames = new Drawable[]{
                ContextCompat.getDrawable(activity, R.drawable.record_animate_01),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_02),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_03),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_04),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_05),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_06),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_07),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_08),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_09),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_10),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_11),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_12),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_13),
                ContextCompat.getDrawable(activity, R.drawable.record_animate_14),
        };

        // Builds 35 names: page 1 gets the first 20 and page 2 the remaining 15, and each page
        // also gets a delete key.
        emojiNames = buildEmojiNames(35);
        List<View> facePages = new ArrayList<>();
        View fp1 = createExpressionPage(1);
        View fp2 = createExpressionPage(2);
        facePages.add(fp1);
        facePages.add(fp2);
        facePager.setAdapter(new ExpressionPagerAdapter(facePages));
        editLayout.requestFocus();

        // The recorder posts its level messages to micHandler, which maps them onto recordFrames.
        voiceRecorder = new VoiceRecorder(micHandler);
        pressToSpeakView.setOnTouchListener(new RecordTouchListener());
    }

    /**
     * Returns the names "ee_1" to "ee_count" in order. For example, a count of 3 gives ee_1, ee_2
     * and ee_3. The emoticon grid later resolves these names as static field names of SmileUtils.
     */
    public List<String> buildEmojiNames(int count) {
        List<String> emojis = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            emojis.add("ee_" + i);
        }

        return emojis;
    }

    /**
     * Creates the adapter and sets it on the list. In page-type mode it clears the list and sends
     * the page type as the user's first message, which starts the auto-reply request; otherwise it
     * scrolls to the newest message.
     */
    protected void initMessageAdapter() {
        messageAdapter = new ChatMessageAdapter(activity,
                toUser, chatListener, this);

        messageList.setAdapter(messageAdapter);
        if (hasPageType) {
            messageAdapter.clearMessages();
            sendUserTextMessage(pageType);
        } else {
            messageAdapter.refreshAndScrollToEnd();
        }
        // Any touch on the list closes the input panels; returning false leaves the event to the
        // list so it still scrolls.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                morePanel.setVisibility(View.GONE);
                emoticonNormal.setVisibility(View.VISIBLE);
                emoticonChecked.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);

                return false;
            }
        });
    }

    /**
     * Inflates one emoticon grid. Page 1 shows indices 0 to 19 and page 2 shows index 20 to the
     * end; any other page number shows only the delete key. emojiNames must hold at least 20
     * names, or subList throws.
     */
    private View createExpressionPage(int page) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> data = new ArrayList<>();
        if (page == 1) {
            data.addAll(emojiNames.subList(0, 20));
        } else if (page == 2) {
            data.addAll(emojiNames.subList(20, emojiNames.size()));
        }

        // The delete key is always the last cell, so each page ends with it.
        data.add("delete_expression");

        final ExpressionAdapter gridAdapter = new ExpressionAdapter(getActivity(), 1, data);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = gridAdapter.getItem(position);
                try {
                    // Taps are ignored while the voice mode is active, that is, while the
                    // keyboard-mode button is visible.
                    if (keyboardModeButton.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                            // Reads the public static field of SmileUtils named after the tapped
                            // cell; its string value becomes spannable emoticon text. Renaming
                            // those fields breaks this lookup at run time, and the error is only
                            // printed.
                            Field field = clz.getField(filename);
                            inputEdit.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                        } else { // 删除文字或者表情
                            // Deletes back from the cursor. If the text between the last "["
                            // before the cursor and the cursor is a known emoticon key, the whole
                            // key goes; otherwise one character goes. For example, with a
                            // 4-character key starting at index 2 and the cursor at 6, indices 2
                            // to 6 are removed. With the cursor at 0 nothing happens.
                            if (!TextUtils.isEmpty(inputEdit.getText())) {
                                int selectionStart = inputEdit.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = inputEdit.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            inputEdit.getEditableText().delete(i, selectionStart);
                                        else
                                            inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Builds a location message. The chat type is set only for groups and chat rooms, so other
     * values keep the SDK's default type. The message is added to the conversation, the list is
     * refreshed and the host's result becomes RESULT_OK.
     */
    private void sendLocationMessage(double latitude, double longitude, String imagePath,
                                     String locationAddress) {
        EMMessage locationMessage = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        if (chatType == 2) { // 群聊
            locationMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            locationMessage.setChatType(EMMessage.ChatType.ChatRoom);
        }

        if (loginBean != null) {
            // The display name is chosen by whether a photo exists: an empty userPhoto uses the
            // account, otherwise the nickname. The avatar attribute is set even when it is empty.
            String nickname = TextUtils.isEmpty(loginBean.userPhoto) ? loginBean.account : loginBean.nickname;
            locationMessage.setAttribute("userNickname", nickname);
            locationMessage.setAttribute("extra_msg_field_avatarUrl", loginBean.userPhoto);
        }
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        locationMessage.addBody(locBody);
        // setReceipt sets the recipient to the current peer or group id.
        locationMessage.setReceipt(toUser);
        conversation.addMessage(locationMessage);

        messageList.setAdapter(messageAdapter);
        messageAdapter.refreshAndScrollToEnd();  // refresh to update the position and last message
        // RESULT_OK tells whichever screen started the host activity that a message was sent.
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Reads the picked place from the map screen's extras; missing coordinates default to 0.
     */
    private void sendLocationFromIntent(Intent data) {
        double latitude = data.getDoubleExtra("extra_latitude", 0);
        double longitude = data.getDoubleExtra("extra_longitude", 0);
        String locationAddress = data.getStringExtra("extra_address");

        // Only a non-empty address is sent; otherwise a toast explains that the location could not
        // be found.
        if (locationAddress != null && !locationAddress.equals("")) {
            toggleMorePanel();
            this.sendLocationMessage(latitude, longitude, "", locationAddress);
        } else {
            String recode = getResources().getString(R.string.unable_to_get_loaction);
            if (getActivity() != null) {
                ToastUtils.showTextToastWithDuration(getActivity(), recode, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Resolves a picked picture to a file path and sends it. It reads the DATA column of the first
     * row when the resolver returns a cursor, and otherwise uses the uri's own path.
     */
    private void sendImageFromUri(Uri uri) {
        String filePath;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        String cantFindPic = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            // A null column value, or the literal text "null", counts as not found: the toast
            // shows and nothing is sent.
            if (filePath == null || filePath.equals("null")) {
                if (getActivity() != null) {
                    ToastUtils.showTextToast(getActivity(), cantFindPic);
                }
                return;
            }
            sendImageMessage(filePath);
        } else {
            // Without a cursor the uri path is used as a plain file path and must exist on disk.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                if (getActivity() != null) {
                    ToastUtils.showTextToast(getActivity(), cantFindPic);
                }
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }
    }

    /**
     * Builds an image message for the given path, adds it, resets the panels to the text bar and
     * refreshes the list.
     */
    private void sendImageMessage(String imagePath) {
        String to = toUser;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        if (loginBean != null) {
            // The nickname attribute is set only when the chosen name is non-empty; the avatar
            // attribute is always set.
            String userNickname = TextUtils.isEmpty(loginBean.userPhoto) ? loginBean.account : loginBean.nickname;
            if (!TextUtils.isEmpty(userNickname)) {
                message.setAttribute("userNickname", userNickname);
            }
            message.setAttribute("extra_msg_field_avatarUrl", loginBean.userPhoto);
        }
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);

        conversation.addMessage(message);
        showTextInputBar();
        messageList.setAdapter(messageAdapter);
        messageAdapter.refreshAndScrollToEnd();
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Opens the in-app picker limited to one image; the REQUEST_CODE_LOCAL branch sends only the
     * first path it returns.
     */
    public void openImagePicker() {
        Intent intent;
        intent = new Intent(getActivity(), MultiSelectImageActivity.class);
        intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 1);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Launches the system camera writing into a timestamped JPEG, for example
     * IMG_1700000000000.jpg, under the capture directory. The file is remembered in photoFile.
     */
    public void openCameraCapture() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            if (getActivity() != null) {
                ToastUtils.showTextToast(getActivity(), st);
            }
            return;
        }
        File captureDir = new File(AppConstants.FilePaths.captureDir);
        // A failed mkdirs is only logged, and the camera is still launched.
        if (!captureDir.exists() && !captureDir.mkdirs()) {
            ZjhLogger.error("ChatFragment", "mkdirs fail!");
        }
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        photoFile = new File(captureDir, File.separator + filename);
        if (!photoFile.getParentFile().mkdirs()) {
            ZjhLogger.error("ChatFragment", "mkdirs fail!");
        }
        // EXTRA_OUTPUT asks the camera app to write the full picture to this file uri; the camera
        // result branch checks that the file exists before sending.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * Makes a micro thumbnail for the recorded video, writes it as a JPEG under the SDK image path
     * and sends the video with that thumbnail.
     */
    private void sendVideoFromIntent(Intent data) {
        int duration = data.getIntExtra("dur", 0);
        String videoPath = data.getStringExtra("path");
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    ZjhLogger.error("ChatFragment", "mkdirs fail!");
                }
            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            // When no thumbnail can be made from the video, the app's video panel icon is used
            // instead, so a thumbnail file is still written.
            if (bitmap == null) {
                EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
            }
            fos = new FileOutputStream(file);

            // JPEG at quality 100. The stream is closed and the bitmap recycled in finally,
            // whether or not writing succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

        }
        // The duration extra is in milliseconds and is cut to whole seconds. For example, 15500
        // becomes 15. The send is attempted even if the thumbnail step failed.
        this.sendVideoMessage(videoPath, file.getAbsolutePath(), duration / 1000);
    }

    /**
     * Returns without a message when the video file does not exist. The body carries the video
     * file, the thumbnail path, the length in seconds and the file size in bytes.
     */
    private void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            } else if (chatType == 3) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }
            message.setReceipt(toUser);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, videoLength, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);

            messageList.setAdapter(messageAdapter);
            messageAdapter.refreshAndScrollToEnd();
            getActivity().setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Voice mode: hides the keyboard and the text field, shows the push-to-talk view and swaps the
     * mode buttons. The send button is hidden because there is no typed text to send.
     */
    private void showVoiceInput() {
        hideSoftKeyboard();
        editLayout.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakView.setVisibility(View.VISIBLE);
        emoticonNormal.setVisibility(View.VISIBLE);
        emoticonChecked.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.GONE);

    }

    /**
     * Keyboard mode: shows and focuses the text field and picks send or more from whether it holds
     * text, matching the TextWatcher rule.
     */
    private void showKeyboardInput() {
        editLayout.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        pressToSpeakView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEdit.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the shared more panel with the emoticon grid in place of the button grid and shows the
     * checked emoticon icon.
     */
    private void showEmoticonPanel() {
        morePanel.setVisibility(View.VISIBLE);
        emoticonNormal.setVisibility(View.INVISIBLE);
        emoticonChecked.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
        faceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the more panel and resets it so the button grid shows next time, with the normal
     * emoticon icon.
     */
    private void showTextInputBar() {
        emoticonNormal.setVisibility(View.VISIBLE);
        emoticonChecked.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
    }

    /**
     * Sends a recorded voice file. It returns quietly when the file is missing, and a length that
     * fails to parse is caught with any other error and only printed.
     */
    private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            } else if (chatType == 3) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }
            if (loginBean != null) {
                String nickname = TextUtils.isEmpty(loginBean.userPhoto) ? loginBean.account : loginBean.nickname;
                message.setAttribute("userNickname", nickname);
                message.setAttribute("extra_msg_field_avatarUrl", loginBean.userPhoto);
            }
            message.setReceipt(toUser);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);

            conversation.addMessage(message);
            // The adapter is refreshed here without being set on the list again.
            messageAdapter.refreshAndScrollToEnd();
            getActivity().setResult(Activity.RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the user's text as a local message that is already marked sent and read. It goes
     * straight into the conversation and the adapter rather than through the normal send, and then
     * the text is sent to the auto-reply API. Empty text does nothing.
     */
    private void sendUserTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // With no login info the sender id is encoded from 0.
        Long userId = 0L;
        if (loginBean != null) {
            userId = loginBean.getUserID();
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setFrom(AppUtils.encodeUserId(userId));
        message.setTo("zanjiahao-guanjia1");
        // A random UUID gives the local message a unique id.
        message.setMsgId(UUID.randomUUID().toString());
        // Marked SUCCESS so the adapter shows it as sent.
        message.status = EMMessage.Status.SUCCESS;
        message.setUnread(false);
        TextMessageBody textMessageBody = new TextMessageBody(content);
        message.addBody(textMessageBody);

        conversation.addMessage(message);
        messageAdapter.addMessage(message);
        messageAdapter.scrollToEnd();

        // Every user line in page-type mode, including an option's echoed text, starts a new
        // keyword reply request.
        requestAutoReply(content);
    }

    /**
     * Sends the text to the keyword reply API. On success the reply text is added as a received
     * message and its options are listed; errors are ignored.
     */
    private void requestAutoReply(String content) {
        BusinessApi businessApi = BusinessApi.getInstance();
        businessApi.getKeywordReply(content, new ResponseCallback<ActivityMessageBean>() {
            @Override
            public void onSuccess(ActivityMessageBean response) {
                // The callback can arrive after the fragment has left its activity, so it does
                // nothing once getActivity is null.
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                addAutoReplyMessage(response.getReply_content());
                showReplyOptions(response);
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
            }
        });
    }

    /**
     * A non-empty option list shows the reply panel, hides the host bar and copies the options
     * into the shared list. A null or empty list closes the panel instead.
     */
    private void showReplyOptions(ActivityMessageBean response) {
        List<ActivityMessageBean.ActivityMessageItemBean> replies = response.getReply_option();
        if (replies != null && replies.size() > 0) {
            replyListLayout.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).showBottomBar(false);
            replyOptions.clear();
            replyOptions.addAll(replies);
            replyAdapter.setItems(replyOptions);
        } else {
            hideReplyPanel();
        }
    }

    /**
     * Each reply option is dispatched by its option_type: 1 echoes the option's content as a new
     * user line, 2 opens an in-app destination keyed by the content string, and 3 opens the
     * content as a web link. Other types only close the list.
     */
    private void setupReplyClickListener() {
        replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is hidden before the type is checked, so a null item still closes it.
                ActivityMessageBean.ActivityMessageItemBean item = replyOptions.get(i);
                replyListLayout.setVisibility(View.GONE);
                if (item == null) {
                    return;
                }
                int op_type = item.getOption_type();
                switch (op_type) {
                    case 1: {
                        handleReplyOption(item);
                        break;
                    }
                    // Content strings are compared exactly; an unknown one closes the panel and
                    // opens nothing. Both "wallet" and "pay" open the wallet.
                    case 2: {
                        hideReplyPanel();
                        String opContent = item.getOption_content();
                        if (opContent.equals("payment")) {
                            openPropertyBill();
                        } else if (opContent.equals("repair")) {
                            openRepairPage();
                        } else if (opContent.equals("visitor")) {
                            openVisitorApplication();
                        } else if (opContent.equals("park")) {
                            openParkPage();
                        } else if (opContent.equals("wallet")) {
                            openWallet();
                        } else if (opContent.equals("inandout")) {
                            openThingsPass();
                        } else if (opContent.equals("shangfaling")) {
                            openDynamicPage();
                        } else if (opContent.equals("xiaoyuan")) {
                            openCommunityHome();
                        } else if (opContent.equals("coupon")) {
                            openCouponPage();
                        } else if (opContent.equals("notice")) {
                            openCommunityNotice();
                        } else if (opContent.equals("village_data")) {
                            openDataCommunity();
                        } else if (opContent.equals("pay")) {
                            openWallet();
                        } else if (opContent.equals("share")) {
                            openInviteShare();
                        } else if (opContent.equals("neighbor")) {
                            openNeighborPage();
                        } else if (opContent.equals("topic")) {
                            openTopicPage();
                        } else if (opContent.equals("mall")) {
                            startActivity(new Intent(getContext(), ShoppingMallActivity.class));
                        }
                        break;
                    }
                    // The link opens before the panel closes, using the content string as the URL.
                    case 3:
                        openWebLink(item);
                        hideReplyPanel();
                        break;
                }
            }
        });
    }

    /**
     * Empty option content is not echoed, so no request is sent for it.
     */
    private void handleReplyOption(ActivityMessageBean.ActivityMessageItemBean item) {
        String content = item.getOption_content();
        if (!TextUtils.isEmpty(content)) {
            sendUserTextMessage(content);
        }
    }

    private void openPropertyBill() {
        startActivity(new Intent(getActivity(), PropertyBillActivity.class));
    }

    private void openRepairPage() {
        startActivity(new Intent(getActivity(), CreateRepairActivity.class));
    }

    private void openVisitorApplication() {
        startActivity(new Intent(getActivity(), VisitorApplicationActivity.class));
    }

    private void openParkPage() {
        startActivity(new Intent(getActivity(), ParkActivity.class));
    }

    private void openDynamicPage() {
        startActivity(new Intent(getActivity(), DynamicActivity.class));
    }

    private void openWallet() {
        startActivity(new Intent(getActivity(), MyWalletActivity.class));
    }

    private void openInviteShare() {
        startActivity(new Intent(getActivity(), InviteShareActivity.class));
    }

    /**
     * Passes the option content as the "extra_url" extra of the in-app browser.
     */
    private void openWebLink(ActivityMessageBean.ActivityMessageItemBean item) {
        String url = item.getOption_content();
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    private void openThingsPass() {
        startActivity(new Intent(getActivity(), ThingsPassApplyActivity.class));
    }

    private void openTopicPage() {
        // Only switches tabs when the host is MainActivity; elsewhere this option does nothing.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.selectHuatiTab();
        }
    }

    /**
     * Tells panelListener, restores the host's bottom bar and hides the option list. This undoes
     * what showReplyOptions did.
     */
    private void hideReplyPanel() {
        if (panelListener != null) {
            panelListener.onClose();
        }

        ((BaseActivity) getActivity()).showBottomBar(true);
        replyListLayout.setVisibility(View.GONE);
    }


    /**
     * Switches the tab only inside MainActivity, but panelListener is told to close in either
     * case.
     */
    private void openCommunityHome() {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.selectYouxuanTab();
        }
        if (panelListener != null) {
            panelListener.onClose();
        }
    }

    /**
     * Opens the coupon web page. When a village id is set, that is, when it is non-zero, it is
     * appended as a village_id query parameter.
     */
    private void openCouponPage() {
        Intent intent = new Intent(getActivity(), GiftBoxWebActivity.class);
        String url = "https://webapp.example/wechat/coupon/index/";
        long villageId = ZJHApplication.getInstance().getVillageId();
        if (villageId != 0) {
            url = "https://webapp.example/wechat/coupon/index/?village_id=" + villageId;
        }
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    private void openCommunityNotice() {
        startActivity(new Intent(getActivity(), CommunityNoticeActivity.class));
    }

    /**
     * Opens the data community screen through the app's deep-link router instead of an explicit
     * Intent.
     */
    private void openDataCommunity() {
        DeepLinkRouter.getInstance().route(activity, "zanjiahao://DataCommunityMainActivity");
    }

    private void openNeighborPage() {
        startActivity(new Intent(getActivity(), VillagePersonsActivity.class));
    }

    /**
     * Adds the reply as a received message to both the conversation and the adapter and scrolls to
     * it; an empty reply adds nothing.
     */
    private void addAutoReplyMessage(String replyContent) {
        if (TextUtils.isEmpty(replyContent)) {
            return;
        }
        EMMessage message = createReceiveTextMessage(replyContent);
        conversation.addMessage(message);
        messageAdapter.addMessage(message);
        messageAdapter.scrollToEnd();
    }

    /**
     * Builds a received text message that mirrors sendUserTextMessage with sender and receiver
     * swapped: it comes from the fixed service account, goes to the encoded user id, has a fresh
     * UUID and is marked read.
     */
    private EMMessage createReceiveTextMessage(String content) {
        Long userId = 0L;
        if (loginBean != null) {
            userId = loginBean.getUserID();
        }

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setFrom("zanjiahao-guanjia1");
        message.setTo(AppUtils.encodeUserId(userId));
        message.setMsgId(UUID.randomUUID().toString());
        message.setUnread(false);
        TextMessageBody textMessageBody = new TextMessageBody(content);
        message.addBody(textMessageBody);
        return message;
    }

    /**
     * Fetches welcome text and shows it as a received message. It only works once a conversation
     * exists.
     */
    private void fetchWelcomeWords() {
        if (conversation == null) {
            return;
        }
        ChatContactManager.getInstance().sendWelcomeMessage(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                String content = "";
                try {
                    // The response must be a JSON object with a "text" field; without it, content
                    // stays empty and nothing is added.
                    JSONObject object = new JSONObject(response);
                    if (object.has("text")) {
                        content = object.getString("text");
                        // Removes the previous welcome message when it is the last message, so
                        // repeated visits keep one copy at the end.
                        EMMessage msg = conversation.getLastMessage();
                        // getStringAttribute without a default throws EaseMobException when the
                        // last message lacks the attribute. The catch below absorbs it, content is
                        // already set, and the new welcome is still added.
                        if (msg != null && msg.getStringAttribute("message_source").equalsIgnoreCase("welcome_words")) {
                            conversation.removeMessage(msg.getMsgId());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

                if (content.isEmpty()) {
                    return;
                }

                EMMessage message = createReceiveTextMessage(content);
                // Tags the message so the next call can recognise it and replace it.
                message.setAttribute("message_source", "welcome_words");
                conversation.addMessage(message);
                messageAdapter.refreshAndScrollToEnd();
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {

            }
        });
    }

    /**
     * Packs the three values into the arguments bundle, where readArguments reads them back under
     * the same keys.
     */
    public static ChatFragment newInstance(String toUser, int chatType, String pageType) {
        ChatFragment fragment = new ChatFragment();

        Bundle args = new Bundle();
        args.putString("to_user", toUser);
        args.putInt("chat_type", chatType);
        args.putString("page_type", pageType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Setup order matters: readArguments fills the fields the others use, findViews must run
     * before any listener is attached, and initChatView runs last because it picks the
     * conversation and builds the adapter that other handlers refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZjhLogger.debug("ChatFragment", ZjhLogger.getCallerThreadInfo());
        readArguments();
        findViews();
        setClickListeners();
        setupReplyClickListener();
        initFacePanel();
        setupInputListeners();
        setupRefresh();
        initChatView();
        // In page-type mode the notice flag is set up front, so setUserVisibleHint never runs the
        // one-time checkNotice for this fragment.
        if(hasPageType){
            noticeChecked = true;
        }
    }

    /**
     * Inflates the fragment layout; the bottom bar is inflated separately in findViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);

        return rootView;
    }

    /**
     * Context-menu results are handled for any result code; every other request code needs
     * RESULT_OK, and the chain below then dispatches on the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case RESULT_CODE_DELETE:
                    // Removes the message at the returned position, then scrolls one row above it.
                    // For example, position 5 scrolls to 4.
                    EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                    conversation.removeMessage(deleteMsg.getMsgId());
                    messageAdapter.refreshAndScrollTo(data.getIntExtra("position",
                            messageAdapter.getMessageCount()) - 1);
                    break;

                // Assumes the chosen message has a text body; its text goes to the clipboard.
                case RESULT_CODE_COPY:
                    EMMessage copyMsg = (messageAdapter.getMessage(data.getIntExtra("position", -1)));
                    clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                    break;

                // Forwarding passes only the message id to ForwardMessageActivity.
                case RESULT_CODE_FORWARD:
                    EMMessage message = messageAdapter.getMessage(data.getIntExtra("position", 0));
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", message.getMsgId());
                    startActivity(intent);

                    break;

                default:
                    break;
            }
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Clears the stored conversation for this peer, then asks the adapter to reload.
        if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
            // 清空会话
            EMChatManager.getInstance().clearConversation(toUser);
            messageAdapter.requestLoadMessages();
        } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
            if (photoFile != null && photoFile.exists()) {
                sendImageMessage(photoFile.getAbsolutePath());
            }

        } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
            // The picker returns a list of paths; only the first is turned into a file uri and
            // sent.
            if (data != null) {
                ArrayList paths = (ArrayList) data.getSerializableExtra(
                        MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);

                if (paths != null && paths.size() > 0) {
                    sendImageFromUri(Uri.fromFile(new File((String) paths.get(0))));
                }
            }

        } else if (requestCode == REQUEST_CODE_MAP) { // 地图
            sendLocationFromIntent(data);

        } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
            // Clipboard text that starts with the EASEMOBIMG marker is taken as an image path once
            // the marker is removed. For example, "EASEMOBIMG/sdcard/a.jpg" sends "/sdcard/a.jpg".
            if (!TextUtils.isEmpty(clipboard.getText())) {
                String pasteText = clipboard.getText().toString();
                if (pasteText.startsWith("EASEMOBIMG")) {
                    sendImageMessage(pasteText.replace("EASEMOBIMG", ""));
                }
            }
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            messageAdapter.requestLoadMessages();
        } else if (requestCode == REQUEST_CODE_ADD_TO_BLACKLIST) { // 移入黑名单
            // Blacklists the sender of the message at the returned position.
            addToBlacklist(messageAdapter.getMessage(data.getIntExtra("position", -1)).getFrom());
        } else if (requestCode == REQUEST_CODE_VIDEO) { // 发送视频
            sendVideoFromIntent(data);
        } else if (requestCode == 9 || requestCode == 16 || requestCode == 17 || requestCode == 18
                || requestCode == 21 || requestCode == 19) { // 重发消息
            // All of the listed request codes go to the same resend handling.
            resendMessage(data);
        } else {
            // For any other OK result, the list is reloaded and the host result is set, but only
            // when the conversation holds messages.
            if (conversation != null) {
                if (conversation.getMsgCount() > 0) {
                    messageAdapter.requestLoadMessages();
                    getActivity().setResult(Activity.RESULT_OK);
                }
            }
        }
    }

    /**
     * Puts the message at the given position back to CREATE status and refreshes the list at that
     * position. A missing extra defaults to position 0.
     */
    private void resendMessage(Intent data) {
        int position = data.getIntExtra("position", 0);
        conversation.getMessage(position).status = EMMessage.Status.CREATE;
        messageAdapter.refreshAndScrollTo(position);
    }

    /**
     * Dispatches the clicks registered in setClickListeners by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_mode_voice:
                showVoiceInput();
                break;
            case R.id.btn_set_mode_keyboard:
                showKeyboardInput();
                break;
            // Sends the field's current text; sendTextMessage ignores an empty string.
            case R.id.btn_send:
                sendTextMessage(inputEdit.getText().toString());
                break;
            case R.id.btn_take_picture:
                openCameraCapture();
                break;
            case R.id.btn_picture:
                openImagePicker();
                break;
            case R.id.btn_location:
                openLocationPicker();
                break;
            // Scrolls to the newest message, opens the emoticon grid and hides the keyboard so the
            // grid does not sit under it.
            case R.id.iv_emoticons_normal: // 点击显示表情框
                messageList.smoothScrollToPosition(messageAdapter.getMessageCount());
                showEmoticonPanel();
                hideSoftKeyboard();
                break;
            case R.id.iv_emoticons_checked: // 点击隐藏表情框
                showTextInputBar();
                break;
            case R.id.btn_more:
                messageList.smoothScrollToPosition(messageAdapter.getMessageCount());
                toggleMorePanel();
                break;
            case R.id.et_sendmessage:
                resetInputPanels();
                break;
            case R.id.btn_reply_message_cancel:
                hideReplyPanel();
                break;
            // Tells panelListener before finishing the host activity.
            case R.id.ib_back:
                if (panelListener != null) {
                    panelListener.onClose();
                }
                getActivity().finish();
                break;
            // Shows a confirm dialog with the service number; choosing the positive button starts
            // ACTION_CALL, which places the call directly and needs the CALL_PHONE permission.
            case R.id.iv_phone: {
                SimpleDialog.Builder builder = SimpleDialog.create(activity, activity.getSupportFragmentManager());
                builder.setTitle("400 123 4567");
                SimpleDialog.Builder dialogBuilder = builder.setCancelableOnTouchOutside(true);
                dialogBuilder.setPositiveButtonId(R.string.phone_call);
                dialogBuilder.setNegativeButtonId(R.string.cancel);
                ((SimpleDialog) dialogBuilder.show()).setListener(new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-1234567"));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCanceled(int which) {
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the map screen in view_mode 1; the result comes back as REQUEST_CODE_MAP and is
     * handled by sendLocationFromIntent.
     */
    public void openLocationPicker() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("view_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_MAP);
    }

    /**
     * Any non-empty string is sent, including spaces only. After the add, the field is cleared,
     * the keyboard hidden and the panels reset.
     */
    public void sendTextMessage(String content) {
        if (content != null && content.length() > 0) {
            EMMessage message = createTextMessage(content);
            if (message == null) {
                ToastUtils.showTextToast(getActivity(), "发送失败,请重试");
                return;
            }

            // Adds the queue-name attribute before the message enters the conversation, so it is
            // stored with it.
            attachVillageInfo(message);
            conversation.addMessage(message);
            messageAdapter.refreshAndScrollToEnd();
            inputEdit.setText("");
            hideSoftKeyboard();
            showTextInputBar();
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }

        }
    }

    /**
     * Builds an outgoing text message. Unlike the image and location paths, the avatar attribute
     * is set only when a photo exists.
     */
    private EMMessage createTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (message == null) {
            return null;
        }

        if (chatType == 2) { // 群聊
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) { // 聊天室
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (loginBean != null) {
            String userNickname = TextUtils.isEmpty(loginBean.userPhoto) ? loginBean.account : loginBean.nickname;
            if (!TextUtils.isEmpty(userNickname)) {
                message.setAttribute("userNickname", userNickname);
            }
            if (!TextUtils.isEmpty(loginBean.userPhoto)) {
                message.setAttribute("extra_msg_field_avatarUrl", loginBean.userPhoto);
            }
        }
        TextMessageBody txtBody = new TextMessageBody(content);
        message.addBody(txtBody);
        message.setReceipt(toUser);
        return message;
    }

    /**
     * Only messages to the fixed service account get a queue name; it is the selected village's
     * name, or an empty string when there is none.
     */
    public void attachVillageInfo(EMMessage message) {
        if (!"zanjiahao-guanjia1".equals(toUser)) {
            return;
        }

        String queueName = "";
        SelectCottageActivity.CottageVo villageVo = VillageManager.getInstance().getSelectedVillageVo();
        if (villageVo != null && villageVo.getVillageName() != null) {
            queueName = villageVo.getVillageName();
        }
        attachQueueName(message, queueName);
    }

    /**
     * Merges queueName into the message's existing weichat JSON, so other keys already stored
     * under weichat are kept.
     */
    private void attachQueueName(EMMessage message, String queueName) {
        try {
            JSONObject weichat = getWeichatJson(message);
            weichat.put("queueName", queueName);
            message.setAttribute("weichat", weichat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard from whichever view holds focus. It is skipped when the window's soft
     * input mode is exactly SOFT_INPUT_STATE_HIDDEN or when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Scrolls to the newest message and closes the more panel if it is open, restoring the normal
     * emoticon icon.
     */
    private void resetInputPanels() {
        if (messageAdapter != null) {
            messageAdapter.refreshAndScrollToEnd();
        }

        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            emoticonNormal.setVisibility(View.VISIBLE);
            emoticonChecked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Three states: closed opens the button grid; open on emoticons switches to the button grid;
     * open on buttons closes the panel.
     */
    private void toggleMorePanel() {
        if (morePanel.getVisibility() == View.GONE) {
            EMLog.d("ChatFragment", "more gone");
            hideSoftKeyboard();
            morePanel.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
        } else {
            if (faceContainer.getVisibility() == View.VISIBLE) {
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                emoticonNormal.setVisibility(View.VISIBLE);
                emoticonChecked.setVisibility(View.INVISIBLE);
            } else {
                morePanel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A new message is checked against this chat. The delivery, offline and read events reload the
     * whole list.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: // 接收新消息
                handleNewMessage(event);
                break;
            case EventDeliveryAck:
                reloadMessages();
                break;
            case EventOfflineMessage:
                reloadMessages();
                break;
            case EventReadAck:
                reloadMessages();
                break;
            default:
                break;
        }

    }

    /**
     * A missing message_source attribute defaults to an empty string, so such messages count as
     * not processed.
     */
    private boolean isWorkOrderProcessed(EMMessage msg) {
        String messageSource = msg.getStringAttribute("message_source", "");
        return messageSource.equals("workorder_processed");
    }

    /**
     * Returns the message's weichat attribute parsed as JSON, or a new empty object when the
     * attribute is absent. On a parse error it prints the error and returns null.
     */
    private JSONObject getWeichatJson(EMMessage msg) {
        JSONObject weichat = null;
        try {
            String attr = msg.getStringAttribute("weichat", null);
            if (attr == null) {
                weichat = new JSONObject();
            } else {
                weichat = new JSONObject(attr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weichat;
    }

    /**
     * Refreshes the list only for messages of this chat, and lets chatListener know when the
     * sender is the service account. The work-order check applies to every incoming message,
     * whichever chat it belongs to.
     */
    private void handleNewMessage(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        String username = null;
        // 群组消息
        if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
            // Group and chat-room messages are keyed by their target id, and single-chat messages
            // by their sender.
            username = message.getTo();
        } else {
            // 单聊消息
            username = message.getFrom();
        }

        if (username.equals(getToUser())) {
            refreshMessages();
            if ("zanjiahao-guanjia1".equals(username)) {
                if (chatListener != null) {
                    chatListener.onServiceMessage();
                }
            }
        }
        if (isWorkOrderProcessed(message)) {
            checkServiceAccountNotice();
        }
    }

    /**
     * Runs the notice check only when this chat is with the service account.
     */
    private void checkServiceAccountNotice() {
        if ("zanjiahao-guanjia1".equals(toUser)) {
            AutoReplyManager.getInstance().checkNotice(activity, null);
        }
    }

    /**
     * 刷新消息
     */
    private void reloadMessages() {
        // Does nothing before the adapter exists. The reload is posted with runOnUiThread because
        // SDK events may arrive on another thread.
        if (messageAdapter == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.requestLoadMessages();
            }
        });
    }

    /**
     * 刷新页面
     */
    private void refreshMessages() {
        // Same guard and UI-thread hop as reloadMessages, but it refreshes and scrolls to the
        // newest message instead of reloading.
        if (messageAdapter == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refreshAndScrollToEnd();
            }
        });

    }

    /**
     * 黑名单
     *
     * @param tobeDeleteUser
     */
    private void addToBlacklist(final String tobeDeleteUser) {
        // The host activity is captured before the worker starts, so the results can still be
        // posted to it even if the fragment detaches meanwhile.
        final Activity hostActivity = getActivity();
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.Is_moved_into_blacklist));
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // addUserToBlackList is a blocking SDK call and runs on its own thread. Both outcomes
        // dismiss the progress dialog on the UI thread, and the toast shows only while the
        // fragment is still attached.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().addUserToBlackList(tobeDeleteUser, false);
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            if (getActivity() != null) {
                                ToastUtils.showResToastWithDuration(getActivity(), R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            if (getActivity() != null) {
                                ToastUtils.showResToastWithDuration(getActivity(), R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Fires on both hide and show: in normal mode it reloads the messages, and in either case it
     * registers for the four SDK events again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (messageAdapter != null && !hasPageType) {
            messageAdapter.requestLoadMessages();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck
                });
    }

    /**
     * Releases what recording and playback hold: the wake lock, any playing voice clip and any
     * recording in progress, along with its overlay.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.sIsPlaying && VoicePlayClickListener.sCurrentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.sCurrentPlayListener.stopPlayVoice();
        }

        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In normal mode it reloads the messages, registers for SDK events, which onStop removes, and
     * marks the conversation read.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (messageAdapter != null && !hasPageType) {
            messageAdapter.requestLoadMessages();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck
                });

        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }

        // Inside a chat screen the fragment treats every resume as becoming visible, which starts
        // the welcome and notice checks.
        if (getActivity() instanceof MyChatActivity || getActivity() instanceof ChatActivity) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onStop() {
        // Stops SDK events before the view stops, so handlers never reload a stopped screen.
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    /**
     * Looked up on each call from rootView, so it needs onCreateView to have run.
     */
    public View getContentLayout() {
        return rootView.findViewById(R.id.content_layout);
    }

    /**
     * Receives recording levels from voiceRecorder and shows the matching frame. It ignores
     * messages until initFacePanel has filled recordFrames.
     */
    private Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recordFrames == null) return;

            // 切换msg切换图片
            int last = recordFrames.length - 1;
            // Clamps what to the range 0 to 13. For example, 20 gives frame 13 and -3 gives frame
            // 0.
            int index = msg.what < 0 ? 0 : msg.what > last ? last : msg.what;
            micImage.setImageDrawable(recordFrames[index]);
        }
    };

    public RecyclerView getMessageList() {
        return messageList;
    }

    /**
     * Tells AutoReplyManager whether the chat is visible. When it becomes visible it fetches
     * welcome words in normal mode if the content layout is showing, and runs the notice check
     * once per instance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AutoReplyManager.getInstance().setVisible(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        if (!hasPageType && getContentLayout().getVisibility() == View.VISIBLE) {
            fetchWelcomeWords();
        }
        if (!noticeChecked) {
            noticeChecked = true;
            AutoReplyManager.getInstance().checkNotice(activity, null);
        }
    }

    /**
     * Used by handleNewMessage to decide whether an incoming message belongs to this chat.
     */
    public String getToUser() {
        return toUser;
    }
}
