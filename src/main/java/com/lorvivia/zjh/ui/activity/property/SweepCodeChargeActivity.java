/*
 * Runs one charging session on a pile named by the intent extras, showing price, energy, spend,
 * balance and elapsed time, and lets the button start or stop charging. Session state arrives two
 * ways: push command messages from the chat manager, decoded by handleCmdMessage, and HTTP polling
 * through queryChargeState, which timers trigger when pushes are late. The shared fields charging,
 * seq, lastResponseTime, stateReceived and firstStart keep the push and poll paths in step.
 * onCreate must call initView before initData, which writes to views, and initData before
 * setListener, which registers the listener initData builds; every exit path goes through
 * sendResultAndFinish.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ChargingStartBean;
import com.lorvivia.zjh.bridge.ChargingStateBean;
import com.lorvivia.zjh.bridge.WalletOverviewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.LoadingDialogHelper;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码充电界面
 */
public class SweepCodeChargeActivity extends BaseActivity {
    /**
     * Filled from the intent only when a new session is opened, and refreshed after returning from
     * the wallet page; toggleCharge passes it to checkBalance.
     */
    private float userMoney;//账户余额
    private float price;//充电单价

    private String pileId;//充电桩pileId
    /**
     * Session id; null until startCharging succeeds or a resumed session supplies it, and
     * stopCharging does nothing while it is null.
     */
    private String seq;

    TextView chargeAmountText;//充电电量
    TextView perPriceText;//每度电的价格
    TextView accountBalanceText;//账户余额
    TextView consumptionBalanceText;//消费余额
    private TextView chargeTimeText;//充电时间
    TextView chargeStateText;//充电状态
    TextView alertText;

    Button chargeButton;
    /**
     * Decides whether the button starts or stops; written from push callbacks, poll callbacks and
     * failure handlers.
     */
    boolean charging = false;

    /**
     * Below this balance a one-time warning appears; below 2, with no session running, the user
     * must top up or leave.
     */
    private float minBalance = 5;//最少余额，余额小于该值将弹出提示框
    private String walletUrl = "https://webapp.example/wallet";//充值界面的url

    /**
     * Shared by the start and stop fallbacks; each one-second tick, the first at delay 0,
     * decrements it, so from 5 the ticks at 0..5 s give 4,3,2,1,0,-1 and the poll fires about 5 s
     * after the command. Only the start path resets it to 5.
     */
    private int retryCountdown = 5;   // 若充电桩未应答，开始轮询前的倒计时秒数
    private Timer billingTimer = new Timer(); // 结束充电后轮询充电状态的计时器
    Timer elapsedTimer = new Timer();  // 前端显示充电时间的计时器
    private Timer startPollTimer = new Timer();  // 若长连接无应答，轮询充电状态的计时器

    private EMEventListener messageListener;//消息回调监听

    /**
     * Refreshed by start and status pushes and by a successful "started" poll; each elapsed-time
     * tick treats a value older than 60 s as a lost connection.
     */
    volatile long lastResponseTime;  // 最后一次接收充电状态回调时间

    /**
     * Makes the low-balance warning show at most once; a poll that confirms a running session sets
     * it so a resumed session is not warned.
     */
    volatile boolean balanceWarned = false;
    /**
     * Set when a poll gives a conclusive answer, which stops the per-second fallback polls;
     * cleared once pushes are fresh again.
     */
    volatile boolean stateReceived = false;
    /**
     * Lets only the first "started" poll seed the elapsed timer from server time, so later polls
     * don't start extra timers.
     */
    volatile boolean firstStart = true;

    private void initData() {
        boolean fromWhere = getIntent().getBooleanExtra("from_where", false);
        int pileCan = getIntent().getIntExtra("pile_can", 0);
        pileId = getIntent().getStringExtra("pile_id");
        // A true from_where or pile_can of 1 means a session is already running: seq comes from
        // the intent and the state-1 poll retries every 3 s until the server reports it started.
        if (fromWhere || pileCan == 1) {
            seq = getIntent().getStringExtra("seq");
            charging = true;
            chargeButton.setText("结束充电");
            chargeStateText.setText("正在充电");
            queryChargeState(1);
        } else {
            // New session: price and balance come from the intent, and no poll is made until the
            // user presses the button.
            price = getIntent().getFloatExtra("price", 0);
            userMoney = getIntent().getFloatExtra("user_money", 0);
            perPriceText.setText(getString(R.string.charging_price, price));
            accountBalanceText.setText(getString(R.string.money, userMoney));
        }
        // Built here but registered only in setListener; handleCmdMessage posts its view changes
        // through runOnUiThread.
        messageListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                // 透传消息
                EMMessage message = (EMMessage) event.getData();
                handleCmdMessage(message);
            }
        };
    }

    private void initView() {
        // Must run before initData, which sets text on these views.
        chargeAmountText = (TextView) findViewById(R.id.tv_charging_charge_amount);
        perPriceText = (TextView) findViewById(R.id.tv_charging_per_price);
        accountBalanceText = (TextView) findViewById(R.id.tv_charging_account_balance);
        consumptionBalanceText = (TextView) findViewById(R.id.tv_charging_consumption_balance);
        chargeTimeText = (TextView) findViewById(R.id.tv_charging_charge_time);
        chargeStateText = (TextView) findViewById(R.id.tv_charging_charge_state);
        alertText = (TextView) findViewById(R.id.tv_alert_text);
        chargeButton = (Button) findViewById(R.id.btn_charging);
    }

    /**
     * 点击按钮充电或结束充电
     */
    private void toggleCharge() {
        if (charging) {
            // 结束充电
            stopCharging();
        } else {
            checkBalance(userMoney);
        }
    }

    /**
     * 检查余额
     */
    private void checkBalance(float balance) {
        // Cases by balance: 1.5 with no session gives a blocking dialog whose cancel closes the
        // screen; 3 gives the one-time warning whose cancel starts charging; 10 starts charging at
        // once. When called from status pushes charging is true, so only warnings can appear and
        // nothing is started.
        if (balance < minBalance) {
            if (balance < 2 && !charging) {
                showConfirmDialog(getResources().getString(R.string.balance_insufficient), null, false,
                        R.string.confirm, R.string.cancel, new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int index) {
                                if (walletUrl == null)
                                    return;
                                Intent intent = new Intent(SweepCodeChargeActivity.this, WebBrowserActivity.class);
                                intent.putExtra("extra_url", walletUrl);
                                // Request code 0x60 is the one onActivityResult checks to reload
                                // the balance after the wallet page.
                                startActivityForResult(intent, 0x60);
                            }

                            @Override
                            public void onCanceled(int index) {
                                finish();
                            }
                        }
                );
            } else {
                if (!balanceWarned) {
                    balanceWarned = true;
                    showConfirmDialog(getResources().getString(R.string.balance_insufficient1), null, false,
                            R.string.confirm, R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int index) {
                                    if (walletUrl == null)
                                        return;
                                    Intent intent = new Intent(SweepCodeChargeActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("extra_url", walletUrl);
                                    startActivityForResult(intent, 0x60);
                                }

                                @Override
                                public void onCanceled(int index) {
                                    // Only starts if no session is running, since this dialog can
                                    // also be shown during a running session.
                                    if(!charging)
                                        startCharging();
                                }
                            }
                    );
                } else if (!charging){
                    startCharging();
                }
            }
        } else if (!charging) {
            startCharging();
        }
    }

    /**
     * 设置充电时间
     */
    final void updateElapsedTime(long elapsed) {
        // Splits seconds into hours, minutes and seconds; 3725 gives 01:02:05, and hours are not
        // capped, so 100 hours prints as 100:00:00.
        long hour = elapsed / (60 * 60);
        long minute = (elapsed % (60 * 60)) / 60;
        long second = elapsed % 60;
        String time = String.format("%02d:%02d:%02d", hour, minute, second);
        chargeTimeText.setText(time);
    }

    /**
     * 处理透传消息
     */
    private void handleCmdMessage(EMMessage msg) {
        CmdMessageBody body = (CmdMessageBody) msg.getBody();
        String action = body.action;
        ZjhLogger.error(TAG, String.format("透传消息：action:%s,message:%s", action, msg.toString()));
        // Action strings map to 0 start, 1 stop, 2 status, 3 bill; any other action leaves -1,
        // which no case below matches, so the message is ignored.
        int status = -1;
        switch (action) {
            case "charge_start":
                status = 0;
                break;
            case "charge_stop":
                status = 1;
                break;
            case "charge_base":
                status = 2;
                break;
            case "charge_end":
                status = 3;
                break;
            default:
                break;
        }
        switch (status) {
            case 0:
                // 开始充电信息推送
                try {
                    // 已收到推送，停止轮询计时器
                    startPollTimer.cancel();

                    lastResponseTime = new Date().getTime();
                    String messageBody = msg.getStringAttribute("message_body", "");
                    ZjhLogger.debug("shangfaling_new_message_remind", messageBody);
                    final JSONObject json = new JSONObject(messageBody);
                    int result = json.optInt("result");
                    // A result of 0 marks the pile as started; any other value shows the
                    // start-failed dialog, whose confirm closes the screen.
                    if (result == 0) {
                        // 成功
                        charging = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogHelper.getInstance().dismiss();
                                // Counts from zero because the push gives no start time, unlike
                                // the poll path which derives elapsed time from server timestamps.
                                startElapsedTimer(0);
                                chargeStateText.setText("正在充电");
                                chargeButton.setText("结束充电");
                            }
                        });
                    } else {
                        showConfirmDialog("", getString(R.string.charge_start_failed), false, R.string.confirm, new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int index) {
                                sendResultAndFinish();
                            }

                            @Override
                            public void onCanceled(int index) {
                            }
                        });
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 结束充电信息推送
                try {
                    String messageBody = msg.getStringAttribute("message_body", "");
                    ZjhLogger.debug("shangfaling_new_message_remind", messageBody);
                    final JSONObject json = new JSONObject(messageBody);
                    charging = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int reason = json.optInt("stop_reason");
                            String[] resultArray = getResources().getStringArray(R.array.charge_stop_reason);
                            // Reason 1 shows no toast; any other reason is used as an index into
                            // the charge_stop_reason string array.
                            if (reason != 1) {
                                ToastUtils.showTextToast(SweepCodeChargeActivity.this, resultArray[reason]);
                            }
                            chargeButton.setText("开始充电");
                            chargeStateText.setText("未开始");
                            elapsedTimer.cancel();
                            // The bill is not yet known, so the settling dialog stays up and one
                            // state -1 poll runs after 1 s; that poll keeps retrying every 3 s
                            // until the server reports the session stopped.
                            LoadingDialogHelper.getInstance().show(SweepCodeChargeActivity.this,"费用结算中");
                            TimerTask queryChargeStateTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryChargeState(-1);
                                        }
                                    });
                                }
                            };
                            Timer queryChargeStateTimer = new Timer();
                            queryChargeStateTimer.schedule(queryChargeStateTask, 1000);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 充电状态信息推送
                try {
                    // Each status push refreshes this time, which keeps the lost-connection alert
                    // hidden on the elapsed-time ticks.
                    lastResponseTime = new Date().getTime();
                    // A status push also proves charging started, covering the case where the
                    // start push was missed.
                    if (!charging) {
                        charging = true;
                        LoadingDialogHelper.getInstance().dismiss();
                    }
                    String messageBody = msg.getStringAttribute("message_body", "");
                    ZjhLogger.debug("shangfaling_new_message_remind", messageBody);
                    final JSONObject json = new JSONObject(messageBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            float energy = (float) json.optDouble("energy"); // 电量
                            float money = (float) json.optDouble("money"); // 已花费
                            // This local shadows the field, so the field keeps its earlier value;
                            // the pushed balance goes only to checkBalance and the display.
                            float userMoney = (float) json.optDouble("user_money"); // 余额
                            checkBalance(userMoney);
                            accountBalanceText.setText(getString(R.string.money, userMoney));
                            consumptionBalanceText.setText(getString(R.string.money, money));
                            chargeAmountText.setText(getString(R.string.tv_charging_amount, energy));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // 账单信息推送
                try {
                    String messageBody = msg.getStringAttribute("message_body", "");
                    ZjhLogger.debug("shangfaling_new_message_remind", messageBody);
                    final JSONObject json = new JSONObject(messageBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bill push ends the stop fallback so no extra state -1 poll runs
                            // after the bill is shown.
                            billingTimer.cancel();
                            charging = false;
                            LoadingDialogHelper.getInstance().dismiss();
                            float money = (float) json.optDouble("money"); // 总花费
                            consumptionBalanceText.setText(getString(R.string.money, money));
                            showConfirmDialog("", getString(R.string.charge_end_alert, money), false,
                                    R.string.confirm, new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int index) {
                                            sendResultAndFinish();
                                        }

                                        @Override
                                        public void onCanceled(int index) {
                                        }
                                    });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 查询充电状态
     *
     * @param state -1: 充电结束或充电无户停止 0: 开始充电或充电中  1: 发送充电指令后的无户查询
     */
    final void queryChargeState(final int state) {
        // Branches by state: -1 accepts only "stopped" and otherwise retries every 3 s; 1 accepts
        // only "started" and otherwise retries; 0 accepts either and otherwise does nothing, since
        // the elapsed-time tick calls it again each second.
        BusinessApi.getInstance().queryCharging(pileId, seq, new ResponseCallback<ChargingStateBean>() {

            @Override
            public void onSuccess(ChargingStateBean bean) {
                if (state != 1 && bean.getStoped().intValue() == 1) {
                    stateReceived = true;
                    charging = false;
                    LoadingDialogHelper.getInstance().dismiss();
                    // Persists the ended state under the same key sendResultAndFinish writes.
                    SPUtils.getInstance().putBoolean("is_charging", charging);
                    int reason = bean.getStop_reason().intValue();
                    String[] resultArray = getResources().getStringArray(R.array.charge_stop_reason);
                    if (reason != 1) {
                        ToastUtils.showTextToast(SweepCodeChargeActivity.this, resultArray[reason]);
                    }
                    chargeButton.setText("开始充电");
                    chargeStateText.setText("未开始");
                    elapsedTimer.cancel();
                    consumptionBalanceText.setText(getString(R.string.money, bean.getTrade_money().floatValue()));
                    // The stop result may arrive after the screen began closing; the dialog is
                    // skipped then, but the views were already updated.
                    if (isFinishing()) {
                        return;
                    }
                    showConfirmDialog("", getString(R.string.charge_end_alert, bean.getTrade_money().floatValue()), false,
                            R.string.confirm, new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int index) {
                                    sendResultAndFinish();
                                }

                                @Override
                                public void onCanceled(int index) {
                                }
                            });
                } else if (state != -1 && bean.getStarted().intValue() == 1) {
                    stateReceived = true;
                    lastResponseTime = new Date().getTime();
                    charging = true;
                    // A confirmed running session suppresses the low-balance warning.
                    balanceWarned = true;
                    SPUtils.getInstance().putBoolean("is_charging", charging);
                    LoadingDialogHelper.getInstance().dismiss();
                    chargeStateText.setText("正在充电");
                    chargeButton.setText("结束充电");
                    perPriceText.setText(getString(R.string.charging_price, bean.getPrice().floatValue()));
                    chargeAmountText.setText(getString(R.string.tv_charging_amount, bean.getEnergy().floatValue()));
                    consumptionBalanceText.setText(getString(R.string.money, bean.getMoney().floatValue()));
                    accountBalanceText.setText(getString(R.string.money, bean.getUser_money().floatValue()));
                    if (firstStart) {
                        // Elapsed time is server timestamp minus start_time, handed to
                        // startElapsedTimer as seconds; 90 shows 00:01:31 on the first tick
                        // because the counter increments before display.
                        long timestamp = bean.getTimestamp().longValue();
                        long start = bean.getStart_time().longValue();
                        long elapsed = timestamp - start;
                        startElapsedTimer(elapsed);
                        firstStart = false;
                    }
                } else if (state != 0) {
                    TimerTask queryChargeStateTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    queryChargeState(state);
                                }
                            });
                        }
                    };
                    Timer queryChargeStateTimer = new Timer();
                    queryChargeStateTimer.schedule(queryChargeStateTask, 3000);
                }
            }

            // Errors are ignored, so a failed request ends that retry chain.
            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    /**
     * Sends the current charging flag, pile id and seq as a local broadcast and saves the flag
     * before finishing, so other screens can pick up a session still running.
     */
    private void sendResultAndFinish() {
        // 发送广播通知其他界面更新数据
        Intent broadcast = new Intent("com.lorvivia.zjh.ui.activity.property.MY_BROADCAST");
        broadcast.putExtra("charging_state", charging);
        broadcast.putExtra("pile_id", pileId);
        broadcast.putExtra("seq", seq);

        // 保存充电状态
        SPUtils.getInstance().putBoolean("is_charging", charging);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        finish();
    }

    /**
     * 开始充电
     */
    private void startCharging() {
        BusinessApi.getInstance().startCharging(pileId, new ResponseCallback<ChargingStartBean>() {

            @Override
            public void onSuccess(ChargingStartBean bean) {
                // Stored before any polling so queryChargeState and stopCharging use this
                // session's id.
                seq = bean.getSeq();
                LoadingDialogHelper.getInstance().show(SweepCodeChargeActivity.this,"等待连接");
                // 计时器，若5秒后未收到推送消息，则开始轮询查询该条充电信息状态
                TimerTask queryChargeStateTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                retryCountdown--;
                                if (retryCountdown < 0) {
                                    retryCountdown = 5;
                                    // The poll fires once; the state-1 query then retries on its
                                    // own every 3 s until the server reports the start.
                                    startPollTimer.cancel();
                                    queryChargeState(1);
                                }
                            }
                        });
                    }
                };

                startPollTimer.schedule(queryChargeStateTask, 0, 1000);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Code 100014 closes the screen; other error codes are ignored and leave it open.
                if (e.getCode() == 100014) {
                    sendResultAndFinish();
                }
            }
        });
    }

    /**
     * 开始充电计时器
     */
    final void startElapsedTimer(final long seconds) {
        // One-element array so the anonymous task can change the counter it captures.
        final long[] elapsed = {seconds};
        TimerTask updateElapsedTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsed[0]++;
                        updateElapsedTime(elapsed[0]);
                        // 如果最后一次接收充电状态回调时间大于1分钟，显示长连接失败提示，并调用轮询接口查询
                        if (new Date().getTime() - lastResponseTime > 1000 * 60) {
                            alertText.setVisibility(View.VISIBLE);
                            if (!NetworkUtils.isNetworkConnected(SweepCodeChargeActivity.this)) {
                                alertText.setText(getString(R.string.charge_network_failed));
                            } else {
                                if (!stateReceived) {
                                    queryChargeState(0);
                                }
                            }
                        } else {
                            // Fresh pushes clear stateReceived so the next lost-connection period
                            // polls again, and prepare the receive-failed text for the next time
                            // the alert is shown.
                            stateReceived = false;
                            alertText.setText(getString(R.string.charge_receive_failed));
                            alertText.setVisibility(View.GONE);
                        }

                    }
                });
            }
        };
        elapsedTimer.schedule(updateElapsedTask, 0, 1000);
    }

    /**
     * 结束充电
     */
    private void stopCharging() {
        // No session id yet, so there is nothing to stop and the press is ignored.
        if (seq == null) {
            return;
        }
        BusinessApi.getInstance().stopCharging(pileId, seq, new ResponseCallback<ChargingStartBean>() {

            @Override
            public void onSuccess(ChargingStartBean bean) {
                LoadingDialogHelper.getInstance().show(SweepCodeChargeActivity.this, "费用结算中");
                // 计时器，若5秒后未收到推送消息，则开始轮询查询该条充电信息状态
                TimerTask queryChargeStateTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Not reset here, so it counts down from whatever value the start
                                // fallback left.
                                retryCountdown--;
                                if (retryCountdown < 0) {
                                    // One state -1 poll runs, then retries every 3 s until
                                    // "stopped"; a bill push in the meantime cancels this timer
                                    // first.
                                    queryChargeState(-1);
                                    billingTimer.cancel();
                                }
                            }
                        });
                    }
                };
                billingTimer.schedule(queryChargeStateTask, 0, 1000);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Code 500014 is taken to mean no session is running, so the screen reports not
                // charging and closes; other codes are ignored.
                if (e.getCode() == 500014) {
                    charging = false;
                    sendResultAndFinish();
                }
            }
        });
    }

    private void setListener() {
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCharge();
            }
        });
        // Listens only for new command messages, the kind handleCmdMessage decodes.
        EMChatManager.getInstance().registerEventListener(messageListener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack(R.string.sweep_code_charge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x60) {
            BusinessApi.getInstance().getWalletOverviewList(0L, 10, new ResponseCallback<WalletOverviewBean>() {

                @Override
                public void onSuccess(WalletOverviewBean bean) {
                    // Balance arrives as a string and is parsed into the field that toggleCharge
                    // checks.
                    userMoney = Float.valueOf(bean.getBalance());
                    accountBalanceText.setText(getString(R.string.money, userMoney));
                }

                @Override
                public void onError(Request call, ResponseException e) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through sendResultAndFinish so the broadcast and saved flag are always sent.
        sendResultAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_home_sweep_code_charge;
    }

    @Override
    protected void onDestroy() {
        // The elapsed timer is cancelled only while a session is running; the listener is
        // unregistered in every case so pushes stop reaching this activity.
        if (elapsedTimer != null && charging){
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        EMChatManager.getInstance().unregisterEventListener(messageListener);
        super.onDestroy();
    }
}
