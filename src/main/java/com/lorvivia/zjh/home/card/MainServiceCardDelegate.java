/*
 * Binds home-screen service cards of one template number into recycler rows: each instance is
 * built for a single templateType, picks its layout by building a resource name from that number,
 * and claims items whose template matches or is above 9. convert first runs bindCommon, which
 * fills the icon, title, time, text lines, action button and ignore menu shared by most layouts,
 * then runs a template-specific binder whose visibility settings overwrite those from bindCommon.
 * Template-specific binders read extra data from the card's extend string, parsed as JSON or with
 * Gson. Ignoring or hiding a card writes through MainServiceCardDao and then asks the
 * ServiceCardAdapter to drop the row, while clicks route through DeepLinkRouter.
 */
package com.lorvivia.zjh.home.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.CardExtendBean;
import com.lorvivia.zjh.db.bean.CardExtendServiceBean;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.dao.MainServiceCardDao;
import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegate;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoadConfig;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainServiceCardDelegate implements
		ItemViewDelegate<MainServiceCardBean> {

	/**
	 * Template number this instance renders; it selects the layout name, the branch in convert and
	 * the exceptions for 5 and 8 in bindCommon.
	 */
	private int templateType;
	/**
	 * Host activity, used for resources, inflation, image loading, dialogs and starting intents;
	 * bindMaintainer's call dialog casts it to BaseActivity, so that dialog needs one.
	 */
	private Activity activity;
	/**
	 * Adapter told through removeItem to drop a row after the card is ignored or hidden from the
	 * popup menu.
	 */
	private ServiceCardAdapter callback;

	/**
	 * Package-private, so instances are created inside this package, one per template number.
	 */
	MainServiceCardDelegate(int templateType, Activity activity,
			ServiceCardAdapter callback) {
		this.templateType = templateType;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public int getItemViewLayoutId() {
		// Template 3 yields "listitem_main_card3"; getIdentifier returns 0 when the app package
		// has no layout with that name.
		String cardName = "listitem_main_card" + templateType;
		int resId = activity.getResources().getIdentifier(cardName, "layout",
				activity.getPackageName());
		return resId;
	}

	@Override
	public boolean isForViewType(MainServiceCardBean item, int position) {
		// Integer.valueOf throws NumberFormatException for a template string that is null or not a
		// number.
		int template = Integer.valueOf(item.getTemplate_no());
		// A template above 9 makes this return true in every instance, whatever its templateType;
		// otherwise only an exact match is claimed.
		if (template > 9 || template == templateType) {
			return true;
		}
		return false;
	}

	@Override
	public void convert(RecyclerViewHolder holder,
			final List<MainServiceCardBean> datas, int position) {
		final MainServiceCardBean service = datas.get(position);
		// bindCommon must run first, because the per-template binders below set text and
		// visibility on the same views and their settings are the ones that remain.
		bindCommon(holder, position, service);
		// Template numbers outside 2 to 9 get only the common binding.
		switch (templateType) {
		case 2:
			bindTitleCard(holder, service);
			break;
		case 3:
			bindThirdContent(holder, service);
			break;
		case 4:
			bindMaintainer(holder, service);
			break;
		case 5:
			bindServiceImage(holder, service);
			break;
		case 6:
			bindSecondAndFourthContent(holder, service);
			break;
		case 7:
			bindLabel(holder, service);
			break;
		case 8:
			bindImageCards(holder, service);
			break;
		case 9:
			bindIcon(holder, service);
			break;
		}
	}

	// ~ Common ---------------------------------------------------------------
	public void bindCommon(final RecyclerViewHolder holder,
			final int position, final MainServiceCardBean service) {
		// The ignore icon is hidden for cards whose dynamic_isselefchoice is 2 and for image
		// templates 5 and 8; other cards get it when the layout has the view. The null checks
		// throughout this method exist because each template layout holds only some of these
		// views.
		if ((service.getDynamic_isselefchoice() != null && Integer
				.valueOf(service.getDynamic_isselefchoice()) == 2)
				|| templateType == 8 || templateType == 5) {
			if (holder.getView(R.id.iv_card_ignore) != null) {
				holder.getView(R.id.iv_card_ignore).setVisibility(View.GONE);
			}
		} else {
			if (holder.getView(R.id.iv_card_ignore) != null) {
				holder.getView(R.id.iv_card_ignore).setVisibility(View.VISIBLE);
				// The listener is replaced on each bind, so a recycled row opens the menu for the
				// card and position bound last.
				holder.setOnClickListener(R.id.iv_card_ignore, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showIgnoreMenu(holder.getView(R.id.iv_card_ignore), service,
								position);
					}
				});
			}
		}

		// Cards with this exact title show a bundled drawable instead of loading card_icon.
		if ("开门失败".equals(service.getCard_title())) {
			holder.setImageResource(R.id.iv_card_service, R.drawable.ic_opendoor_logo);
		} else {
			ImageLoaderUtils.loadPlain(service.getCard_icon(),
					(ImageView) holder.getView(R.id.iv_card_service));
		}

		// With an empty title the name view's text is not touched.
		if (!TextUtils.isEmpty(service.getCard_title())
				&& holder.getView(R.id.tv_card_service_name) != null) {
			holder.setText(R.id.tv_card_service_name, service.getCard_title());
		}

		if (!TextUtils.isEmpty(service.getCard_addtime())
				&& holder.getView(R.id.tv_card_service_create) != null) {
			holder.setVisible(R.id.tv_card_service_create, true);
			// card_addtime is read as seconds and multiplied by 1000 for milliseconds, e.g.
			// "1500000000" becomes 1500000000000 before formatSmart; a non-numeric value throws
			// from Long.valueOf.
			holder.setText(
					R.id.tv_card_service_create,
					DateUtils2.formatSmart(Long
							.valueOf(service.getCard_addtime()) * 1000));
		} else {
			if (holder.getView(R.id.tv_card_service_create) != null) {
				holder.setVisible(R.id.tv_card_service_create, false);
			}
		}

		if (!TextUtils.isEmpty(service.getCard_maincontent())
				&& holder.getView(R.id.tv_card_service_title) != null) {
			holder.setVisible(R.id.tv_card_service_title, true);
			holder.setText(R.id.tv_card_service_title,
					service.getCard_maincontent());
		} else {
			if (holder.getView(R.id.tv_card_service_title) != null) {
				holder.setVisible(R.id.tv_card_service_title, false);
			}
		}

		if (!TextUtils.isEmpty(service.getCard_secondcontent())
				&& holder.getView(R.id.tv_card_service_subtitle) != null) {
			holder.setVisible(R.id.tv_card_service_subtitle, true);
			holder.setText(R.id.tv_card_service_subtitle,
					service.getCard_secondcontent());
		} else {
			if (holder.getView(R.id.tv_card_service_subtitle) != null) {
				holder.setVisible(R.id.tv_card_service_subtitle, false);
			}
		}

		// The button shows only with non-empty button text, a button view in the layout and a
		// template other than 8; view_space follows the button's visibility.
		if (!TextUtils.isEmpty(service.getCard_buttontext())
				&& holder.getView(R.id.btn_card_service) != null
				&& templateType != 8) {
			holder.setVisible(R.id.btn_card_service, true);
			holder.setText(R.id.btn_card_service, service.getCard_buttontext());
			holder.setOnClickListener(R.id.btn_card_service, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs the analytics event before routing the whole card through
					// DeepLinkRouter.
					AnalyticsHelper.fillCommonProperties(activity,
							"home_tiandingnews_recommendnews", null);
					DeepLinkRouter.getInstance().handleCardClick(activity,
							service);
				}
			});
			if (holder.getView(R.id.view_space) != null) {
				holder.setVisible(R.id.view_space, true);
			}
		} else {
			if (holder.getView(R.id.btn_card_service) != null) {
				holder.setVisible(R.id.btn_card_service, false);
			}
			if (holder.getView(R.id.view_space) != null) {
				holder.setVisible(R.id.view_space, false);
			}
		}
	}

	private void showIgnoreMenu(View v, final MainServiceCardBean card,
			final int position) {
		// The menu layout is inflated fresh with no parent on each open and wrapped in a new
		// PopupWindow.
		View ignoreView = LayoutInflater.from(activity).inflate(
				R.layout.popup_window_card_service, null);
		LinearLayout llIgnore = (LinearLayout) ignoreView
				.findViewById(R.id.ll_ignore_card_service);
		LinearLayout llHide = (LinearLayout) ignoreView
				.findViewById(R.id.ll_refuse_card_service);
		View spaceView = ignoreView.findViewById(R.id.view_space);
		// The hide row and its spacer are removed for location cards and for cards whose
		// dynamic_isselefchoice is 0, leaving only the ignore row.
		if (card.isLocation()
				|| (card.getDynamic_isselefchoice() != null && Integer
						.valueOf(card.getDynamic_isselefchoice()) == 0)) {
			llHide.setVisibility(View.GONE);
			spaceView.setVisibility(View.GONE);
		}

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels; the popup is 100 px narrower, e.g. 1080 gives pWidth 980 and a
		// left x of (1080 - 980) / 2 = 50, centring it horizontally.
		int width = wm.getDefaultDisplay().getWidth();

		int pWidth = width - 100;
		// The last argument makes the popup focusable, so it takes touch and key focus while open.
		final PopupWindow popupWindow = new PopupWindow(ignoreView, pWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so a touch outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// NO_GRAVITY places the popup at absolute screen coordinates. Here it sits directly under
		// the anchor, at the anchor's screen top plus its height.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (width - pWidth) / 2,
				location[1] + v.getHeight());

		// Dims the activity window while the popup is open; PopupDismissListener restores full
		// alpha on any dismissal, including outside touches.
		WindowUtils.setWindowAlpha(activity, 0.5f);
		popupWindow.setOnDismissListener(new PopupDismissListener());

		llIgnore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Location cards are marked ignored in the DAO by their interject time, other
				// cards are removed from it. In both cases the DAO write comes before the adapter
				// removal, and position is the value captured when the row was bound.
				if (card.isLocation()) {
					MainServiceCardDao.getInstance().ignoreCard(
							card.getCard_interject_time());

					callback.removeItem(position);
					popupWindow.dismiss();
				} else {
					MainServiceCardDao.getInstance().removeCard(card);

					callback.removeItem(position);
					popupWindow.dismiss();
				}
			}
		});
		llHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding goes through the DAO's hideCard, then removes the row the same way as
				// ignoring.
				MainServiceCardDao.getInstance().hideCard(card);

				callback.removeItem(position);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Restores the window alpha that showIgnoreMenu lowered to 0.5.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			WindowUtils.setWindowAlpha(activity, 1.0f);
		}
	}

	// ~ Title ----------------------------------------------------------------
	public void bindTitleCard(RecyclerViewHolder holder, MainServiceCardBean bean) {
		// Runs after bindCommon and re-decides these views: the title follows card_maincontent
		// again, and the button, spacer and subtitle are forced visible for every title except one
		// fixed value, even where bindCommon hid them.
		if (TextUtils.isEmpty(bean.getCard_maincontent())) {
			holder.setVisible(R.id.tv_card_service_title, false);
		} else {
			holder.setVisible(R.id.tv_card_service_title, true);
		}

		if ("田丁早报".equals(bean.getCard_title())) {
			holder.setVisible(R.id.btn_card_service, false);
			holder.setVisible(R.id.view_space, false);
			holder.setVisible(R.id.tv_card_service_subtitle, false);
		} else {
			holder.setVisible(R.id.btn_card_service, true);
			holder.setVisible(R.id.view_space, true);
			holder.setVisible(R.id.tv_card_service_subtitle, true);
		}
		// card_extend must be a JSON object with an "img" string; a parse error or missing key is
		// caught and printed, leaving the icon as it was.
		if (!TextUtils.isEmpty(bean.getCard_extend())) {
			try {
				JSONObject object = new JSONObject(bean.getCard_extend());
				String img = object.getString("img");
				ImageView ivIcon = (ImageView) holder.getView(R.id.iv_card_service_icon);
				// Center-crop with cross-fade, a placeholder while loading, disk cache strategy
				// ALL and normal priority.
				ImageLoadConfig.Builder loadConfigBuilder = new ImageLoadConfig.Builder();
				loadConfigBuilder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
				loadConfigBuilder.crossFade(true);
				loadConfigBuilder.placeholderResId(R.drawable.home_default_topic);
				loadConfigBuilder.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
				loadConfigBuilder.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
				ImageLoaderUtils.loadWithConfig(
						img, ivIcon,
						loadConfigBuilder.build());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ~ Maintainer ,4----------------------------------------------------------------
	public void bindMaintainer(final RecyclerViewHolder holder, final MainServiceCardBean bean) {
		// Template 4 reads a CardExtendBean from card_extend, fills photo, name, score, rating and
		// phone, then wires a call button and a route button.
		String card_extend = bean.getCard_extend();

		Gson gson = new Gson();
		// Gson returns null for a null or empty extend string, in which case the maintainer views
		// keep their earlier content.
		final CardExtendBean cardExtend = gson.fromJson(card_extend,
				CardExtendBean.class);
		if (cardExtend == null) {
			return;
		}

		ImageLoaderUtils.loadPlain(cardExtend.getIDPhoto(),
				(ImageView) holder.getView(R.id.iv_card_service_maintainer));
		holder.setText(R.id.tv_card_service_maintainer_name,
				cardExtend.getTruename());
		holder.setText(R.id.tv_card_service_maintainer_phone,
				cardExtend.getIDPhoto());
		String starlevel = cardExtend.getStarlevel();
		// Keeps one digit after the last dot with no rounding, e.g. "4.567" has lastIndexOf(".") =
		// 1, so substring(0, 3) gives "4.5".
		holder.setText(R.id.tv_card_service_maintainer_score, starlevel.substring(0, starlevel.lastIndexOf(".") + 2));
		holder.setText(R.id.tv_card_service_maintainer_phone,
				cardExtend.getMobilenumber());

		RatingBar ratebar = (RatingBar) holder.getView(R.id.ratingBar_card_service);
		// The rating bar takes the full parsed starlevel, e.g. 4.567, not the cut text shown
		// beside it.
		ratebar.setRating(Float.parseFloat(cardExtend.getStarlevel()));

		holder.setOnClickListener(R.id.btn_card_service1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog needs a FragmentManager, so activity is cast to BaseActivity; the
				// title is the call string formatted with the mobile number.
				SimpleDialog.Builder builder = SimpleDialog.create(activity,
						((BaseActivity) activity).getSupportFragmentManager());
				builder.setTitle(activity.getString(R.string.call,
						cardExtend.getMobilenumber()));
				builder.setCancelableOnTouchOutside(true);
				builder.setPositiveButtonId(R.string.ok);
				builder.setNegativeButtonId(R.string.wrong_click);

				SimpleDialog mSimpleDialog = (SimpleDialog) builder.show();
				mSimpleDialog.setListener(new ISimpleDialogListener() {

					@Override
					public void onSelected(int which) {
						// ACTION_CALL places the call directly and throws SecurityException
						// without the call permission; the catch then opens the dialer with the
						// same tel: URI so the user places the call.
						Intent intent1 = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ cardExtend.getMobilenumber()));
						try {
							activity.startActivity(intent1);
						} catch (SecurityException e) {
							activity.startActivity(new Intent(Intent.ACTION_DIAL,
									intent1.getData()));
						}
					}

					@Override
					public void onCanceled(int which) {
					}
				});
			}
		});
		holder.setOnClickListener(R.id.btn_card_service2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second button routes the whole card through DeepLinkRouter, as the common
				// button does.
				DeepLinkRouter.getInstance().handleCardClick(activity,
						bean);
			}
		});
	}

	// ~ Image ,5-------------------------------------------------------------
	public void bindServiceImage(RecyclerViewHolder holder, final MainServiceCardBean card) {
		// Template 5 shows one image sized from the width and height declared in card_extend.
		String card_extend2 = card.getCard_extend();
		Gson gson = new Gson();
		final CardExtendServiceBean service = gson.fromJson(card_extend2,
				CardExtendServiceBean.class);
		if (service == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = holder
				.getView(R.id.iv_card_service).getLayoutParams();
		// The view takes screen width and the declared aspect ratio: width "750" and height "300"
		// on a 1080 px screen give 1080 * 300 / 750 = 432 px. Both are parsed as floats, so
		// nothing is truncated until the final int cast.
		layoutParams.height = (int) (WindowUtils.getScreenWidth(activity)
				* Float.valueOf(service.getHeight()) / Float
				.valueOf(service.getWidth()));
		holder.getView(R.id.iv_card_service).setLayoutParams(layoutParams);
		ImageLoaderUtils.loadPlain(service.getImg(),
				(ImageView) holder.getView(R.id.iv_card_service));
		// The image itself routes the card, since templates 5 and 8 get no ignore icon from
		// bindCommon.
		holder.setOnClickListener(R.id.iv_card_service, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeepLinkRouter.getInstance().handleCardClick(activity,
						card);
			}
		});
	}

	// ~ Secont And Fourth,6-------------------------------------------------------------
	public void bindSecondAndFourthContent(RecyclerViewHolder holder, MainServiceCardBean bean) {
		// A non-empty subtitle is written again with the same second content; its VISIBLE state
		// comes from bindCommon, as this branch does not set it.
		if (!TextUtils.isEmpty(bean.getCard_secondcontent())) {
			holder.setText(R.id.tv_card_service_subtitle,
					bean.getCard_secondcontent());
		} else {
			holder.getView(R.id.tv_card_service_subtitle).setVisibility(
					View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getCard_thirdcontent())) {
			holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(
					View.VISIBLE);
			holder.setText(R.id.tv_card_service_thirdtitle,
					bean.getCard_thirdcontent());
			// Third content is shown in bold through AppUtils.setBoldText.
			AppUtils.setBoldText((TextView) holder
					.getView(R.id.tv_card_service_thirdtitle));
		} else {
			holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(
					View.GONE);
		}

		// The fourth line's visibility is keyed on the fourth content.
		if (!TextUtils.isEmpty(bean.getCard_fourthcontent())) {
			holder.getView(R.id.tv_card_service_fourtitle).setVisibility(
					View.VISIBLE);
			holder.setText(R.id.tv_card_service_fourtitle,
					bean.getCard_fourthcontent());
		} else {
			holder.getView(R.id.tv_card_service_fourtitle).setVisibility(
					View.GONE);
		}
	}

	// ~ Third ,3-------------------------------------------------------------
	public void bindThirdContent(final RecyclerViewHolder holder, final MainServiceCardBean bean) {
		// This template shifts content up one slot: the subtitle view shows the third content,
		// replacing the second content bindCommon put there, and the third-title view shows the
		// fourth content.
		if (!TextUtils.isEmpty(bean.getCard_thirdcontent())) {
			if (holder.getView(R.id.tv_card_service_subtitle) != null) {
				holder.getView(R.id.tv_card_service_subtitle).setVisibility(
						View.VISIBLE);
				holder.setText(R.id.tv_card_service_subtitle,
						bean.getCard_thirdcontent());
			}
		} else {
			// The else branches call getView without a null check, so the template 3 layout must
			// contain both views.
			holder.getView(R.id.tv_card_service_subtitle).setVisibility(
					View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getCard_fourthcontent())) {
			if (holder.getView(R.id.tv_card_service_thirdtitle) != null) {
				holder.setText(R.id.tv_card_service_thirdtitle,
						bean.getCard_fourthcontent());
				holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(
						View.VISIBLE);
			}
		} else {
			holder.getView(R.id.tv_card_service_thirdtitle).setVisibility(
					View.GONE);
		}
	}

	// ~ Label ,7-------------------------------------------------------------
	private void bindLabel(RecyclerViewHolder holder, MainServiceCardBean bean) {
		// Expects card_extend like {"label":{"back":..,"text":..,"top":..},"img":..}, where back
		// and top are colour strings for Color.parseColor used as background and text colour. A
		// JSONException from any missing key is printed and the remaining steps are skipped.
		if (!TextUtils.isEmpty(bean.getCard_extend())) {
			try {
				JSONObject extendObj = new JSONObject(bean.getCard_extend());
				JSONObject labelObj = extendObj.getJSONObject("label");
				holder.setVisible(R.id.tv_card_service_subtitle, true);
				GradientDrawable gradientDrawable = new GradientDrawable();
				// A new rounded background with a 5 px corner radius is built on each bind, so
				// each label carries its own colour.
				gradientDrawable.setCornerRadius(5);
				gradientDrawable.setColor(Color.parseColor(labelObj
						.getString("back")));
				((TextView) holder.getView(R.id.tv_card_service_subtitle))
						.setText(labelObj.getString("text"));
				((TextView) holder.getView(R.id.tv_card_service_subtitle)).setTextColor(
						Color.parseColor(labelObj.getString("top")));
				holder.getView(R.id.tv_card_service_subtitle).setBackgroundDrawable(
						gradientDrawable);
				// The same default drawable serves as placeholder and error image.
				ImageLoaderUtils
						.loadWithPlaceholderAndError(extendObj.getString("img"),
								(ImageView) holder
										.getView(R.id.iv_card_service_icon),
								R.drawable.home_default_topic,
								R.drawable.home_default_topic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//~ Icon ,9-------------------------------------------------------------
	private void bindIcon(RecyclerViewHolder holder, MainServiceCardBean bean) {
		// Only the "img" key is read; on empty extend or a missing key the icon is left unchanged.
		if (!TextUtils.isEmpty(bean.getCard_extend())) {
			try {
				JSONObject extendObj = new JSONObject(bean.getCard_extend());
				ImageLoaderUtils.loadPlain(extendObj.getString("img"),
						(ImageView) holder.getView(R.id.iv_card_service_icon));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ~ Imags,8-------------------------------------------------------------
	public void bindImageCards(final RecyclerViewHolder cardHolder, final MainServiceCardBean bean) {
		// Template 8 parses card_extend as a JSON array of images and rebuilds the row's image
		// container from it.
		String extend = bean.getCard_extend();

		Gson gson = new Gson();
		// A TypeToken carries the generic list type so Gson builds CardExtendServiceBean elements
		// rather than untyped maps.
		Type type = new TypeToken<ArrayList<CardExtendServiceBean>>() {
		}.getType();
		List<CardExtendServiceBean> services;
		try {
			// Malformed JSON is caught and returns before the container is cleared; a null result
			// from empty input returns at the same point.
			services = gson.fromJson(extend, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		if (services == null) {
			return;
		}

		// Final alias for the click listeners below. The container is cleared first because the
		// row may be recycled from another card and inflate appends a new row each bind.
		final List<CardExtendServiceBean> listImg = services;
		((LinearLayout) cardHolder.getView(R.id.ll_container)).removeAllViews();
		// A fresh holder, so the image views are looked up in the row inflated below.
		final RecyclerViewHolder holder = new RecyclerViewHolder(cardHolder.getView(R.id.ll_container));
		// Only lists of 1, 2 or 3 images are laid out, each size with its own layout; any other
		// size leaves the container empty and the listeners below find no image views.
		if (services.size() == 1) {
			LinearLayout llContainer = (LinearLayout) holder
					.getView(R.id.ll_container);
			LayoutInflater.from(activity).inflate(
					R.layout.listitem_main_card_image1, llContainer, true);
			final ViewGroup.LayoutParams layoutParams = holder.getView(
					R.id.image1).getLayoutParams();
			// Glide loads the bitmap only to read its size: the view height becomes width *
			// imgHeight / imgWidth, e.g. a 500 px wide view and a 1000x600 image give 500 * 600 /
			// 1000 = 300 px. The multiplication comes first, so only the final division truncates.
			Glide.with(activity)
					.load(services.get(0).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams.height = layoutParams.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image1).setLayoutParams(
									layoutParams);
						}
					});
			// The displayed image is loaded separately through ImageLoaderUtils, center-cropped
			// with a placeholder.
			ImageLoadConfig.Builder loadConfigBuilder = new ImageLoadConfig.Builder();
			loadConfigBuilder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder.crossFade(true);
			loadConfigBuilder.placeholderResId(R.drawable.home_default_topic);
			loadConfigBuilder.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(0).getImg(),
					(ImageView) holder.getView(R.id.image1),
					loadConfigBuilder.build());
		} else if (services.size() == 2) {
			LinearLayout llContainer = (LinearLayout) holder
					.getView(R.id.ll_container);
			LayoutInflater.from(activity).inflate(
					R.layout.listitem_main_card_image2, llContainer, true);
			final ViewGroup.LayoutParams layoutParams = holder.getView(
					R.id.image1).getLayoutParams();
			// Same sizing as the single-image case, applied to the first list entry in the
			// two-image layout.
			Glide.with(activity)
					.load(listImg.get(0).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams.height = layoutParams.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image1).setLayoutParams(
									layoutParams);
						}
					});
			ImageLoadConfig.Builder loadConfigBuilder = new ImageLoadConfig.Builder();
			loadConfigBuilder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder.crossFade(true);
			loadConfigBuilder.placeholderResId(R.drawable.home_default);
			loadConfigBuilder.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(0).getImg(),
					(ImageView) holder.getView(R.id.image1),
					loadConfigBuilder.build());

			// image2 gets its own layout params and size callback, so the two views can end with
			// different heights.
			final ViewGroup.LayoutParams layoutParams2 = holder.getView(
					R.id.image2).getLayoutParams();
			Glide.with(activity)
					.load(listImg.get(1).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams2.height = layoutParams2.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image2).setLayoutParams(
									layoutParams2);
						}
					});
			ImageLoadConfig.Builder loadConfigBuilder2 = new ImageLoadConfig.Builder();
			loadConfigBuilder2.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder2.crossFade(true);
			loadConfigBuilder2.placeholderResId(R.drawable.home_default);
			loadConfigBuilder2.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder2.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(1).getImg(),
					(ImageView) holder.getView(R.id.image2),
					loadConfigBuilder2.build());
		} else if (services.size() == 3) {
			LinearLayout llContainer = (LinearLayout) holder
					.getView(R.id.ll_container);
			LayoutInflater.from(activity).inflate(
					R.layout.listitem_main_card_image3, llContainer, true);
			final ViewGroup.LayoutParams layoutParams = holder.getView(
					R.id.image1).getLayoutParams();
			Glide.with(activity)
					.load(listImg.get(0).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams.height = layoutParams.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image1).setLayoutParams(
									layoutParams);
						}
					});
			ImageLoadConfig.Builder loadConfigBuilder = new ImageLoadConfig.Builder();
			loadConfigBuilder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder.crossFade(true);
			loadConfigBuilder.placeholderResId(R.drawable.home_default);
			loadConfigBuilder.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(0).getImg(),
					(ImageView) holder.getView(R.id.image1),
					loadConfigBuilder.build());

			final ViewGroup.LayoutParams layoutParams2 = holder.getView(
					R.id.image2).getLayoutParams();
			Glide.with(activity)
					.load(listImg.get(1).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams2.height = layoutParams2.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image2).setLayoutParams(
									layoutParams2);
						}
					});
			ImageLoadConfig.Builder loadConfigBuilder2 = new ImageLoadConfig.Builder();
			loadConfigBuilder2.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder2.crossFade(true);
			loadConfigBuilder2.placeholderResId(R.drawable.home_default_topic);
			loadConfigBuilder2.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder2.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(1).getImg(),
					(ImageView) holder.getView(R.id.image2),
					loadConfigBuilder2.build());

			// The third view repeats the pattern with the third list entry.
			final ViewGroup.LayoutParams layoutParams3 = holder.getView(
					R.id.image3).getLayoutParams();
			Glide.with(activity)
					.load(listImg.get(2).getImg()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> transition) {
							int imgWidth = resource.getWidth();
							int imgHeight = resource.getHeight();
							layoutParams3.height = layoutParams3.width
									* imgHeight / imgWidth;
							holder.getView(R.id.image3).setLayoutParams(
									layoutParams3);
						}
					});
			ImageLoadConfig.Builder loadConfigBuilder3 = new ImageLoadConfig.Builder();
			loadConfigBuilder3.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
			loadConfigBuilder3.crossFade(true);
			loadConfigBuilder3.placeholderResId(R.drawable.home_default_topic);
			loadConfigBuilder3.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
			loadConfigBuilder3.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
			ImageLoaderUtils.loadWithConfig(
					services.get(2).getImg(),
					(ImageView) holder.getView(R.id.image3),
					loadConfigBuilder3.build());
		}

		// Each click opens the entry's link URL and logs home_popular with a 1-based order; the
		// null checks skip views the inflated layout does not contain.
		if (holder.getView(R.id.image1) != null) {
			holder.getView(R.id.image1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeepLinkRouter.getInstance().dispatchUrl(activity,
									listImg.get(0).getLinkurl());
							Properties properties = new Properties();
							properties.put("order", 1);
							AnalyticsHelper.fillCommonProperties(activity,
									"home_popular", properties);
						}
					});
		}
		if (holder.getView(R.id.image2) != null) {
			holder.getView(R.id.image2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeepLinkRouter.getInstance().dispatchUrl(activity,
									listImg.get(1).getLinkurl());
							Properties properties = new Properties();
							properties.put("order", 2);
							AnalyticsHelper.fillCommonProperties(activity,
									"home_popular", properties);
						}
					});
		}
		if (holder.getView(R.id.image3) != null) {
			holder.getView(R.id.image3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeepLinkRouter.getInstance().dispatchUrl(activity,
									listImg.get(2).getLinkurl());
							Properties properties = new Properties();
							properties.put("order", 3);
							AnalyticsHelper.fillCommonProperties(activity,
									"home_popular", properties);
						}
					});
		}
	}
}
