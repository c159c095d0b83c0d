/*
 * Shows a full-screen, swipeable pager of images whose URLs come from the "image_urls" string
 * array extra, starting at the "image_index" extra. The inner FragmentStatePagerAdapter builds
 * each page on demand as an ImageDetailFragment from one URL and the "from_multi" flag. A
 * page-change listener rewrites the position indicator. The current page is saved across
 * recreation and takes priority over the intent's index.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.HackyViewPager;

/**
 * 多张图片预览时选择展示哪张图片的Activity
 *
 */
public class ImagePagerActivity extends FragmentActivity {

	private TextView indicatorText;
	private HackyViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private ImageView imageView;

	private int startIndex;
	private String[] imageUrls;
	private boolean fromMulti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);

		startIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayExtra("image_urls");
		fromMulti = getIntent().getBooleanExtra("from_multi", false);
		getIntent().getIntArrayExtra("location");

		viewPager = (HackyViewPager) findViewById(R.id.pager);
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(pagerAdapter);
		indicatorText = (TextView) findViewById(R.id.indicator);
		imageView = (ImageView) findViewById(R.id.iv_image_show);

		// The indicator starts at page 1 of the adapter count, and a nonzero start page shows up
		// once setCurrentItem below fires onPageSelected. With 5 URLs and image_index 2, the text
		// is first built from (1, 5), then from (3, 5).
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicatorText.setText(text);
		if(startIndex == 0){
			indicatorText.setVisibility(View.GONE);
		}
		// 更新下标
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
				indicatorText.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A restored position overrides the intent's index, so recreation keeps the page the user
		// swiped to.
		if (savedInstanceState != null) {
			startIndex = savedInstanceState.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(startIndex);
	}

	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] imageUrls;

		public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// A missing image_urls extra gives an empty pager instead of a NullPointerException.
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.out.println("sssssssssssss destroyItem position = " + position);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("sssssssssssss instantiateItem position = " + position);
			// fromMulti is read from the enclosing activity, not handed to the adapter, so it must
			// be set before the first page is requested, as onCreate does.
			return ImageDetailFragment.newInstanceFromMulti(imageUrls[position], fromMulti);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("sssssssssssss instantiateItem position = " + position);
			return super.instantiateItem(container, position);
		}
	}

}
