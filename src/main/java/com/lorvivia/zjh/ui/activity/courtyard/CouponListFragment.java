/*
 * Shows one page of coupons, either usable (page 0) or unusable (page 1), and returns the ticked
 * coupon to the hosting activity. newInstance puts the page index and the matching list into the
 * arguments. onCreate reads them back, and onActivityCreated builds a CouponListAdapter whose mode
 * is that page index. Item taps keep at most one entry in the adapter's checkedStates. The confirm
 * button reads that entry, puts the chosen bean into the result and finishes the activity.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CouponListFragment extends BaseFragment {
	private static final String ARG_PAGE = "ARG_PAGE";
	private static final String COUPON_LIST = "coupon_list";

	@BindView(R.id.recycler_view)
	CommonRecyclerView mRecyclerView;

	@BindView(R.id.confirm_btn)
	Button confirmBtn;

	private int pageIndex;
	private ArrayList<CouponsListBean.AbleUseInfoBean> coupons;


	private CouponListAdapter adapter;

	public CouponListFragment() {
	}


	/**
	 * Only key 0 or 1 stores a list. For any other key, COUPON_LIST is absent, so onCreate reads
	 * null for coupons.
	 */
	public static CouponListFragment newInstance(int key, CouponsListBean item) {
		CouponListFragment fragment = new CouponListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, key);
		switch (key) {
			case 0:
				args.putParcelableArrayList(COUPON_LIST, item.getAbleUseInfo());
				break;
			case 1:
				args.putParcelableArrayList(COUPON_LIST, item.getUnAbleUseInfo());
				break;
		}
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Arguments must come from newInstance. A fragment built with the bare constructor has
		// null arguments, and this line throws.
		pageIndex = arguments.getInt(ARG_PAGE);
		coupons = arguments.getParcelableArrayList(COUPON_LIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// pageIndex becomes the adapter mode: page 0 gets tickable checkboxes, and page 1 hides
		// them and shows the unusable image.
		adapter = new CouponListAdapter(getActivity(), pageIndex);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new TopSpacingDecoration(WindowUtils.dpToPx(getActivity(), 12f)));
		adapter.setItems(coupons);
		// Only the usable page can confirm a choice. Any page index other than 0 or 1 leaves the
		// button's layout visibility unchanged.
		switch (pageIndex) {
			case 0:
				confirmBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				confirmBtn.setVisibility(View.GONE);
				break;
		}

		mRecyclerView.setOnItemClickListener(new CommonRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				CouponListAdapter.ItemViewHolder mRecyclerViewChildViewHolder = (CouponListAdapter.ItemViewHolder) mRecyclerView.getChildViewHolder(view);
				// The toggle flips the tapped row's current state. The map is then reset to hold
				// just that position, and the full rebind clears ticks on every other row. For
				// example, tapping row 2 gives {2=true}, tapping it again gives {2=false}, and
				// tapping row 4 then gives {4=true}.
				mRecyclerViewChildViewHolder.checkBox.toggle();
				// single choice: only the tapped item's state is kept
				adapter.getCheckedStates().clear();
				adapter.getCheckedStates().put(position, mRecyclerViewChildViewHolder.checkBox.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.confirm_btn)
	public void onClick() {
		// After any number of taps the map holds at most one entry, so the loop can return on the
		// first true value.
		boolean hasChecked = false;
		Set<Map.Entry<Integer, Boolean>> states = adapter.getCheckedStates().entrySet();
		for (Map.Entry<Integer, Boolean> entry : states) {
			Integer key = entry.getKey();
			Boolean value = entry.getValue();
			if (value) {
				hasChecked = true;
				// The map key is the adapter position, which indexes the same coupons list that
				// was handed to setItems.
				CouponsListBean.AbleUseInfoBean infoBean = coupons.get(key);
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("ableUseInfoBean", infoBean));
				getActivity().finish();
				break;
			}
		}
		// With nothing ticked, the activity still gets RESULT_OK but with no intent, so the caller
		// cannot tell "no coupon" apart from a plain back-out with OK unless it checks for null
		// data.
		if (!hasChecked) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}

	}
}
