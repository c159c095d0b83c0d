/*
 * Shows the images of an editable list in a pager and lets the user delete the page being viewed,
 * returning the shortened list to the caller. The activity and its adapter share one ArrayList, so
 * a removal in deleteCurrentImage reaches the adapter as soon as notifyDataSetChanged runs.
 * currentIndex follows the visible page through onPageSelected and is the index that gets deleted.
 * Back, the left title button and deleting the last image all leave through finishWithResult. The
 * list and a deleted flag survive recreation through saved state.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供编辑多张图片时选择编辑哪张图片的界面 可以在该界面中删除图片
 *
 */
public class ImagePagerDeleteableActivity extends BaseActivity {

	private TextView titleText;
	private HackyViewPager viewPager;

	private DeleteableImagePagerAdapter pagerAdapter;

	private int currentIndex;
	private ArrayList<String> imageUrls;
	private boolean hasDeleted = false;

	private void finishWithResult() {
		// The result is set only after a deletion. Otherwise the caller sees the default
		// RESULT_CANCELED with no data and keeps its own list.
		if (hasDeleted) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("edit_result", imageUrls);
			this.setResult(Activity.RESULT_OK, intent);

		}
		finish();
	}

	/*
	 * 删除当前图片
	 */
	public void deleteCurrentImage(int curIndex) {

		// The removal uses currentIndex, which onPageSelected keeps in step with the visible page.
		imageUrls.remove(currentIndex);
		pagerAdapter.notifyDataSetChanged();
		hasDeleted = true;
		// Deleting the last page moves the index back one. With 3 images at index 2, the list
		// shrinks to 2, currentIndex becomes 1 and the title is built from (2, 2). Deleting the
		// only image leaves currentIndex at -1 and an empty list, which closes the screen below.
		if (currentIndex == imageUrls.size()) {
			currentIndex--;
		}
		viewPager.setCurrentItem(currentIndex);
		CharSequence text = getString(R.string.viewpager_indicator, currentIndex + 1, pagerAdapter.getCount());
		titleText.setText(text);

		if (imageUrls.size() <= 0) {
			finishWithResult();
		}

	}

	@Override
	protected int getContentRes() {
		return R.layout.image_detail_pager_with_title;
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleBar(R.drawable.icon_back, R.string.nullString, R.drawable.icon_rubbish,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.title_ib_left:
							finishWithResult();
							break;
						case R.id.title_ib_right:
							// The size guard skips the delete when no images remain, so remove is
							// never called on an empty list.
							if (imageUrls.size() > 0) {
								deleteCurrentImage(currentIndex);
							}
							break;
						default:
							break;
						}
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayListExtra("image_urls_edit");
		// Saved state replaces the intent's list only when it holds one. Images deleted before
		// recreation therefore stay deleted, and the restored flag still triggers a result.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_IMAGE_URLS)) {
			imageUrls = savedInstanceState.getStringArrayList(STATE_IMAGE_URLS);
			hasDeleted = savedInstanceState.getBoolean(STATE_HAS_DELETED, false);
		}
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// The adapter receives the same list object, not a copy, and deleteCurrentImage relies on
		// that.
		pagerAdapter = new DeleteableImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(pagerAdapter);

		titleText = (TextView) mTitleBuilder.findView(R.id.title_center_text);
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		titleText.setText(text);
		// 更新下标
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, pagerAdapter.getCount());
				titleText.setText(text);
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(currentIndex);
	}

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_IMAGE_URLS = "STATE_IMAGE_URLS";
	private static final String STATE_HAS_DELETED = "STATE_HAS_DELETED";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putStringArrayList(STATE_IMAGE_URLS, imageUrls);
		outState.putBoolean(STATE_HAS_DELETED, hasDeleted);
	}

	private class DeleteableImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> imageUrls;

		public DeleteableImagePagerAdapter(FragmentManager fm, List<String> imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(imageUrls.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: pages are rebuilt after a deletion
			return -2;
		}
	}

}
