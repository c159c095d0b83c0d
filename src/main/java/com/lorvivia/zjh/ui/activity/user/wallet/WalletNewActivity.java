/*
 * Shows the user's flower and hammer counts above a four-page ViewPager of wallet fragments, with
 * a RadioGroup acting as tabs. onCreate finds the views, builds the fragment map and adapter, then
 * attaches listeners that keep radio selection and page position in sync in both directions. Every
 * onResume reloads the wallet for the logged-in user and writes the counts into the header. The
 * balance from that load is passed to BuyFlowerActivity when the buy link is tapped. initView must
 * run before initData and setupListeners, because both dereference the views it finds.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class WalletNewActivity extends BaseActivity {

    private RadioGroup stateGroup;
    private RadioButton allButton;
    private RadioButton tradingButton;
    private RadioButton flowerButton;
    private RadioButton hammerButton;
    private ViewPager viewPager;
    private TextView hammerNumberView;
    private TextView flowerNumberView;
    /**
     * Holds the balance from the last successful load; it is 0 until a response arrives and is
     * what BuyFlowerActivity receives if the link is tapped first.
     */
    private float moneyAmount;
    /**
     * Keys are page positions 0 to 3; the adapter relies on them being exactly 0 to size-1, since
     * getCount is the size and getItem looks up by position.
     */
    private SparseArray<Fragment> fragments;
    private WalletPagerAdapter pagerAdapter;

    public WalletNewActivity() {
        // The receiver is created but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
                setupListeners();
            }
        };
    }

    private void setupListeners() {
        stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised id leaves position 0, showing the first page.
                int position = 0;
                switch (checkedId) {
                    case R.id.rb_wallet_state_all:
                        AnalyticsHelper.fillCommonProperties(WalletNewActivity.this, "home_shangfa_huayuchui_all", null);
                        position = 0;
                        break;
                    case R.id.rb_wallet_state_trading:
                        AnalyticsHelper.fillCommonProperties(WalletNewActivity.this, "home_shangfa_huayuchui_money", null);
                        position = 1;
                        break;
                    case R.id.rb_wallet_state_flower:
                        AnalyticsHelper.fillCommonProperties(WalletNewActivity.this, "home_shangfa_huayuchui_flower", null);
                        position = 2;
                        break;
                    case R.id.rb_wallet_state_hammer:
                        AnalyticsHelper.fillCommonProperties(WalletNewActivity.this, "home_shangfa_huayuchui_hammer", null);
                        position = 3;
                        break;
                }
                // This selects the page, firing onPageSelected, which checks the already-checked
                // button; setChecked with an unchanged state does nothing, so the two listeners do
                // not loop.
                viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps the tabs in step with swipes. Checking a new button fires onCheckedChanged, so
            // a swipe also logs that tab's analytics event and requests the page already shown.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                        tradingButton.setChecked(true);
                        break;
                    case 2:
                        flowerButton.setChecked(true);
                        break;
                    case 3:
                        hammerButton.setChecked(true);
                        break;
                    case 0:
                    default:
                        allButton.setChecked(true);
                        break;
                }
            }
        });

        // Done after the listeners are attached, so if the button is not already checked, this
        // logs the "all" event and selects page 0.
        allButton.setChecked(true);
    }

    /**
     * Without a network the screen shows a toast and closes itself. With no login info it returns
     * silently, leaving the header as it was.
     */
    private void loadWallet() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.no_available_network);
            finish();
            return;
        }
        LoginJsonBean user = ZJHApplication.getInstance().getLoginInfo();
        if (user == null) {
            return;
        }
        BusinessApi.getInstance().getWalletDetail(user.userID, new ResponseCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean response) {
                // bindWalletData returns without change on a null response.
                bindWalletData(response);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(getApplicationContext(), e.getMessage());
            }
        });
    }

    private void bindWalletData(WalletBean walletBean) {
        if (walletBean == null) {
            return;
        }
        moneyAmount = walletBean.getMoney_amount();
        float flower_num = walletBean.getFlower_num();
        Long knife_num = walletBean.getKnife_num();
        // The boxed count may be null and is then shown as "0"; for example 12 becomes "12".
        long knive = knife_num == null ? 0L : knife_num;
        String knives = String.valueOf(knive);
        hammerNumberView.setText(knives);
        // The float count is formatted by AppUtils.formatFloat and inserted into the
        // flower_count_format string.
        flowerNumberView.setText(getString(R.string.flower_count_format, AppUtils.formatFloat(flower_num)));
    }

    private void initData() {
        fragments = new SparseArray<>();
        TradeFragment tradeFragment = TradeFragment.newInstance();
        WalletAllFragment walletAllFragment = WalletAllFragment.newInstance();
        RewardHistoryFragment rewardHistoryFragment = RewardHistoryFragment.newInstance(true);
        RewardHistoryFragment InRewardHistoryFragment = RewardHistoryFragment.newInstance(false);
        // Insertion order is irrelevant because SparseArray keeps keys sorted; page 2 uses
        // newInstance(true) and page 3 newInstance(false).
        fragments.put(1, tradeFragment);
        fragments.put(0, walletAllFragment);
        fragments.put(2, rewardHistoryFragment);
        fragments.put(3, InRewardHistoryFragment);
        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive from any position, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    private class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void initView() {
        stateGroup = (RadioGroup) findViewById(R.id.rg_my_wallet_state_group);
        allButton = (RadioButton) findViewById(R.id.rb_wallet_state_all);
        tradingButton = (RadioButton) findViewById(R.id.rb_wallet_state_trading);
        flowerButton = (RadioButton) findViewById(R.id.rb_wallet_state_flower);
        hammerButton = (RadioButton) findViewById(R.id.rb_wallet_state_hammer);
        viewPager = (ViewPager) findViewById(R.id.vp_wallet_new_pager);
        hammerNumberView = (TextView) findViewById(R.id.tv_my_wallet_hammer_number);
        flowerNumberView = (TextView) findViewById(R.id.tv_my_wallet_flower_number);

        findViewById(R.id.tv_my_wallet_goto_buy_flower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WalletNewActivity.this, BuyFlowerActivity.class);
                // The buy screen is told it was not opened from a reward page and gets the last
                // loaded balance as a float.
                intent.putExtra("from_reward_page", false);
                intent.putExtra("total_money", moneyAmount);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(WalletNewActivity.this, "home_shangfa_huayuchui_purchase", null);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleAndBack(R.string.my_flower_hammer, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the counts each time the screen returns
        // to the foreground, for example after BuyFlowerActivity.
        loadWallet();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_wallet;
    }
}
