/*
 * Bottom-sheet dialog where the user picks a size and a quantity for one product and submits an
 * order. newInstance stores the goods id in the arguments. onActivityCreated fetches the product
 * detail, adds one radio button per size (checking the first), and watches the quantity field. The
 * price text is recomputed from the chosen size's price times the count whenever size or count
 * changes. Confirm sends an order with these values, and on success dismisses the dialog and opens
 * a payment web page built from the returned order id.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityDetailBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.courtyard.OrderPayWebActivity;
import com.lorvivia.zjh.ui.view.FlowLayout;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDecideDialog extends DialogFragment {
	private static final String TAG = BuyDecideDialog.class.getSimpleName();
	@BindView(R.id.commodity_img)
	ImageView mCommodityImg;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_price)
	TextView tvPrice;
	@BindView(R.id.count_value)
	EditText countValue;
	@BindView(R.id.confirm_btn)
	Button confirmBtn;
	@BindView(R.id.standard)
	TextView standard;
	@BindView(R.id.minus)
	Button minus;
	@BindView(R.id.count)
	TextView mCountTv;
	@BindView(R.id.plus)
	Button plus;
	@BindView(R.id.commodity_summary_layout)
	RelativeLayout commoditySummaryLayout;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.scrollView)
	ScrollView scrollView;

	@BindView(R.id.standard_layout)
	FlowLayout mStandardLayout;

	/**
	 * Stays null until the detail request succeeds; calculatePrice and confirm both check for
	 * that.
	 */
	private CommodityDetailBean commodityDetail;
	/**
	 * Mirrors the quantity field; the text watcher, minus and plus all rewrite it.
	 */
	private int count;
	/**
	 * -1 means no size is chosen; onClick refuses every button while it is negative, and the
	 * watcher skips the price update.
	 */
	private int selectedSizeIndex = -1;

	/**
	 * Requires selectedSizeIndex >= 0 once data is loaded. Returns the chosen size's current price
	 * times count plus getExtraPrice (always 0); for example, 25.5 with count 3 gives 76.5.
	 */
	private float calculatePrice() {
		if (commodityDetail == null) {
			return 0;
		}
		int extraPrice = getExtraPrice();
		return commodityDetail.getSize().get(selectedSizeIndex).getGoods_now_price() * count + extraPrice;
	}

	/**
	 * 新建实例
	 *
	 * @return 实例
	 */
	public static BuyDecideDialog newInstance(int goodsId) {
		// The id is stored under "goods_id" and read back in onActivityCreated, so it survives
		// fragment recreation.
		BuyDecideDialog fragment = new BuyDecideDialog();
		Bundle args = new Bundle();
		args.putInt("goods_id", goodsId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts at 1 with minus disabled, matching the watcher's rule that minus is off at or
		// below 1.
		count = 1;
		minus.setEnabled(false);

		progressBar.setVisibility(View.VISIBLE);
		BusinessApi.getInstance().getCommodityDetail(getArguments().getInt("goods_id"), new ResponseCallback<CommodityDetailBean>() {
			@Override
			public void onSuccess(final CommodityDetailBean module) {
				// The reply can arrive after the dialog is gone, when its views and getString can
				// no longer be used.
				if (!isAdded()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				commodityDetail = module;

				ImageLoaderUtils.loadPlain(module.getGoods_image(), mCommodityImg);
				tvName.setText(module.getGoods_name());
				// Shows the product-level price until the first radio is checked below and
				// replaces it with the size price.
				tvPrice.setText(getString(R.string.price_with_sign, module.getGoods_now_price() + getExtraPrice()));

				List<CommodityDetailBean.SizeBean> size = module.getSize();
				if (size != null && size.size() > 0) {
					for (int i = 0; i < size.size(); i++) {
						// Each size gets its own wrapper, so the buttons share no RadioGroup and
						// the listener must enforce single choice.
						RelativeLayout root = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.radio_button_standard, mStandardLayout, false);
						RadioButton rb = (RadioButton) root.findViewById(R.id.rb_all);
						rb.setText(size.get(i).getSize_name());
						mStandardLayout.addView(root);

						// 规格单选
						rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
								if (isChecked) {
									// Unchecks every other button and records the checked button's
									// child position as the size index.
									for (int i = 0; i < mStandardLayout.getChildCount(); i++) {
										RadioButton rbtn = (RadioButton) mStandardLayout.getChildAt(i).findViewById(R.id.rb_all);
										if (rbtn != compoundButton) {
											// Unchecking re-enters this listener with isChecked
											// false, which does nothing.
											rbtn.setChecked(false);
										} else {
											selectedSizeIndex = i;
										}
									}
									tvPrice.setText(getString(R.string.price_with_sign, calculatePrice()));
								}
							}
						});

						if (i == 0) {
							// Runs after addView, so the listener's loop finds this button;
							// checking it sets index 0 and the price.
							rb.setChecked(true);
						}
					}
				}
			}

			@Override
			public void onError(Request call, ResponseException e) {
				if (!isAdded()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
			}
		});

		countValue.setSelection(countValue.getText().toString().length());
		countValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ZjhLogger.debug(TAG, ZjhLogger.getCallerMethodName() + s);
				// An empty field counts as 0, with minus off and plus on.
				if (TextUtils.isEmpty(s)) {
					minus.setEnabled(false);
					plus.setEnabled(true);

					BuyDecideDialog.this.count = 0;
				} else {
					BuyDecideDialog.this.count = Integer.valueOf(s.toString());

					// At 1 or less minus is off, at 9999 or more plus is off, and in between both
					// are on.
					if (BuyDecideDialog.this.count <= 1) {
						minus.setEnabled(false);
						plus.setEnabled(true);
					} else if (BuyDecideDialog.this.count >= 9999) {
						minus.setEnabled(true);
						plus.setEnabled(false);
					} else {// 1<x<9999
						minus.setEnabled(true);
						plus.setEnabled(true);
					}
				}
				if (selectedSizeIndex >= 0) {
					tvPrice.setText(getString(R.string.price_with_sign, calculatePrice()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private int getExtraPrice() {
		return 0;
	}

	@OnClick({R.id.minus, R.id.plus, R.id.confirm_btn})
	public void onClick(View view) {
		// All three buttons need a chosen size, because calculatePrice indexes the size list with
		// it.
		if (selectedSizeIndex < 0) {
			ToastUtils.showTextToast(getActivity(), "请先选择商品规格");
			return;
		}
		switch (view.getId()) {
		case R.id.minus:
			// Decrements only above zero; setText fires the watcher, so "2" becomes "1" and minus
			// is then disabled.
			count = Integer.valueOf(countValue.getText().toString());
			if (count > 0) {
				String quantity = String.valueOf(--count);
				countValue.setText(quantity);
				tvPrice.setText(getString(R.string.price_with_sign, calculatePrice()));
			}
			break;

		case R.id.plus:
			// An empty field is treated as 0, so plus yields 1.
			if (TextUtils.isEmpty(countValue.getText())) {
				count = 0;
			} else {
				count = Integer.valueOf(countValue.getText().toString());
			}
			int num = ++count;
			String quantity = String.valueOf(num);
			countValue.setText(quantity);

			tvPrice.setText(getString(R.string.price_with_sign, calculatePrice()));
			break;

		case R.id.confirm_btn:
			if (AppUtils.isFastClick()) {
				ToastUtils.showTextToast(getActivity(), "点击太快");
				return;
			}

			if (commodityDetail == null) {
				ToastUtils.showTextToast(getActivity(), "未获取到商品数据，请重试");
				return;
			}

			progressBar.setVisibility(View.VISIBLE);
			// Count and price are taken at click time from the current selection.
			BusinessApi.getInstance().addOrder(commodityDetail.getMerchant_id(), commodityDetail.getGoods_id(), commodityDetail.getSize().get(selectedSizeIndex).getSize_id(),
					count, calculatePrice(), new ResponseCallback<String>() {
				@Override
				public void onSuccess(String module) {
					if (!isAdded()) {
						return;
					}
					progressBar.setVisibility(View.GONE);
					try {
						// optInt returns 0 when "order_id" is missing, and that value goes into
						// the payment page path.
						int orderId = new JSONObject(module).optInt("order_id");
						dismissAllowingStateLoss();

						String payUrl = "https://webapp.example/shopping/order/getpayorderinfos/" + orderId + "/0";// 跳转到支付界面
						getActivity().startActivity(new Intent(getActivity(), OrderPayWebActivity.class).putExtra("extra_url", payUrl));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Request call, ResponseException e) {
					progressBar.setVisibility(View.GONE);
				}
			});
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style slides the dialog in from the bottom, and gravity pins it there.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_buy_decide, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start: the window width becomes the full screen width, and the height
		// keeps its current attribute value.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int feasibleWidth = metrics.widthPixels;
		int originalHeight = getDialog().getWindow().getAttributes().height;
		getDialog().getWindow().setLayout(feasibleWidth, originalHeight);
	}
}
