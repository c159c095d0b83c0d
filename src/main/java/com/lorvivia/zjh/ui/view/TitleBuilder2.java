package com.lorvivia.zjh.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvivia.zjh.R;

/**
 * Fills the title bar of BaseActivity's base layout (title_bar): back icon and text at the
 * left (title_ib_left, title_left), title and subtitle in the middle (title_center_text,
 * title_sub_text), an icon and two texts at the right (title_ib_right, title_right1, tv_right).
 * The back icon (icon_back unless the layout gives one) calls the activity's onBackPressed until a
 * screen sets its own left action. The bar shows once a title is set.
 */
public class TitleBuilder2 {
    private final Activity activity;
    private final View titleView;
    private final ImageButton leftIcon;
    private final TextView leftText;
    private final TextView titleText;
    private final TextView subTitleText;
    private final ImageButton rightIcon;
    private final TextView rightText;
    private final TextView right2Text;
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    };

    public TitleBuilder2(Activity activity) {
        this.activity = activity;
        titleView = activity.findViewById(R.id.title_bar);
        leftIcon = (ImageButton) findView(R.id.title_ib_left);
        leftText = (TextView) findView(R.id.title_left);
        titleText = (TextView) findView(R.id.title_center_text);
        subTitleText = (TextView) findView(R.id.title_sub_text);
        rightIcon = (ImageButton) findView(R.id.title_ib_right);
        rightText = (TextView) findView(R.id.title_right1);
        right2Text = (TextView) findView(R.id.tv_right);
        if (leftIcon != null && leftIcon.getDrawable() == null) {
            leftIcon.setImageResource(R.drawable.icon_back);
        }
        setLeftListener(null);
    }

    /**
     * The title bar's root view; null when the screen's layout has no title bar.
     */
    public View getTitleView() {
        return titleView;
    }

    /**
     * A view of the title bar by id, or null.
     */
    public View findView(int id) {
        return titleView == null ? null : titleView.findViewById(id);
    }

    public TitleBuilder2 setTitleText(int titleRes) {
        return setTitleText(activity.getString(titleRes));
    }

    public TitleBuilder2 setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
        // The bar stays hidden on screens that set no title (MainActivity, the browsers).
        return setTitleBarMode(View.VISIBLE);
    }

    public TitleBuilder2 setTitleAndBack(int titleRes, boolean showBack) {
        return setTitleAndBack(activity.getString(titleRes), showBack);
    }

    /**
     * Title, with the back icon shown or hidden.
     */
    public TitleBuilder2 setTitleAndBack(String title, boolean showBack) {
        setTitleText(title);
        setVisible(leftIcon, showBack);
        return this;
    }

    public TitleBuilder2 setTitleWithBack(int titleRes, View.OnClickListener backListener) {
        return setTitleWithBack(activity.getString(titleRes), backListener);
    }

    /**
     * Title, and the left icon and text run the given listener instead of going back.
     */
    public TitleBuilder2 setTitleWithBack(String title, View.OnClickListener backListener) {
        setTitleText(title);
        setLeftListener(backListener);
        return this;
    }

    /**
     * Left text, title and right text; a null left or right text hides that text.
     */
    public TitleBuilder2 setTexts(String left, String title, String right) {
        setText(leftText, left);
        setTitleText(title);
        setText(rightText, right);
        return this;
    }

    /**
     * The whole bar. leftIcon 0 keeps the back icon, -1 hides it, any other value replaces it;
     * rightIcon and right2Icon 0 show none. A null text hides that text; a null left listener
     * keeps going back. The right icon and title_right1 share the right listener, tv_right has
     * right2Listener.
     */
    public TitleBuilder2 setTitleBar(int leftIcon, String leftText, View.OnClickListener leftListener, String title,
                                     int rightIcon, int right2Icon, String rightText, String right2Text,
                                     View.OnClickListener rightListener, View.OnClickListener right2Listener) {
        setLeftIcon(leftIcon);
        setText(this.leftText, leftText);
        setLeftListener(leftListener);
        setTitleText(title);
        setRightIcon(rightIcon, null, rightListener);
        setText(this.rightText, rightText);
        setClick(this.rightText, rightListener);
        if (this.right2Text != null) {
            this.right2Text.setCompoundDrawablesWithIntrinsicBounds(right2Icon, 0, 0, 0);
            this.right2Text.setText(right2Text);
            setVisible(this.right2Text, right2Icon != 0 || right2Text != null);
            setClick(this.right2Text, right2Listener);
        }
        return this;
    }

    public TitleBuilder2 setTitleBar(int leftIcon, int titleRes, int rightIcon, View.OnClickListener listener) {
        return setTitleBar(leftIcon, activity.getString(titleRes), rightIcon, listener);
    }

    /**
     * Left icon, title and right icon, both icons running the one listener (which tells them
     * apart by id: title_ib_left, title_ib_right). leftIcon 0 keeps the back icon.
     */
    public TitleBuilder2 setTitleBar(int leftIcon, String title, int rightIcon, View.OnClickListener listener) {
        setLeftIcon(leftIcon);
        setClick(this.leftIcon, listener);
        setTitleText(title);
        setRightIcon(rightIcon, null, listener);
        return this;
    }

    /**
     * Left text with its listener (going back when null), title, and the back icon shown or hidden.
     */
    public TitleBuilder2 setTitleBar(String leftText, String title, View.OnClickListener leftListener, boolean showBackIcon) {
        setText(this.leftText, leftText);
        setLeftListener(leftListener);
        setTitleText(title);
        setVisible(leftIcon, showBackIcon);
        return this;
    }

    public TitleBuilder2 setTitleWithIcons(int leftIcon, View.OnClickListener leftListener, String title,
                                           int rightIcon, View.OnClickListener rightListener) {
        setLeftIcon(leftIcon);
        setLeftListener(leftListener);
        setTitleText(title);
        setRightIcon(rightIcon, null, rightListener);
        return this;
    }

    public TitleBuilder2 setTitleWithRightIcon(String title, int rightIcon, View.OnClickListener rightListener) {
        setTitleText(title);
        setRightIcon(rightIcon, null, rightListener);
        return this;
    }

    /**
     * Title (and subtitle when not null) that run the listener when tapped.
     */
    public TitleBuilder2 setTitleWithClickListener(int titleRes, String subTitle, View.OnClickListener listener) {
        setTitleText(titleRes);
        if (subTitle != null) {
            setSubTitle(subTitle);
        }
        setClick(titleText, listener);
        setClick(subTitleText, listener);
        return this;
    }

    public TitleBuilder2 setSubTitle(String subTitle) {
        setText(subTitleText, subTitle);
        return this;
    }

    /**
     * Shows the icon (0 hides it) at the right edge with its listener and description.
     */
    public TitleBuilder2 setRightIcon(int iconRes, String description, View.OnClickListener listener) {
        if (rightIcon != null) {
            if (iconRes != 0) {
                rightIcon.setImageResource(iconRes);
            }
            rightIcon.setContentDescription(description);
            setVisible(rightIcon, iconRes != 0);
            setClick(rightIcon, listener);
        }
        return this;
    }

    /**
     * Shows the icon beside the right icon (in title_right1) with its listener and description.
     */
    public TitleBuilder2 setSecondRightIcon(int iconRes, String description, View.OnClickListener listener) {
        if (rightText != null) {
            rightText.setText(null);
            rightText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            rightText.setContentDescription(description);
            setVisible(rightText, iconRes != 0);
            setClick(rightText, listener);
        }
        return this;
    }

    public TitleBuilder2 setRightIconVisibility(int visibility) {
        if (rightIcon != null) {
            rightIcon.setVisibility(visibility);
        }
        return this;
    }

    public TitleBuilder2 setSecondRightIconVisibility(int visibility) {
        if (rightText != null) {
            rightText.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Text at the right (title_right1) with its listener, shown or hidden.
     */
    public TitleBuilder2 setRightButton(String text, View.OnClickListener listener, boolean visible) {
        if (rightText != null) {
            rightText.setText(text);
            setVisible(rightText, visible);
            setClick(rightText, listener);
        }
        return this;
    }

    public TitleBuilder2 setViewText(int id, String text) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public TitleBuilder2 setViewTextColor(int id, int color) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public TitleBuilder2 setTitleBackground(int colorRes) {
        if (titleView != null) {
            titleView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
        return this;
    }

    /**
     * Shows or hides the whole title bar (View.VISIBLE, View.GONE ...).
     */
    public TitleBuilder2 setTitleBarMode(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
        return this;
    }

    private void setLeftIcon(int iconRes) {
        if (leftIcon == null || iconRes == 0) {
            return;
        }
        if (iconRes == -1) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setImageResource(iconRes);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setLeftListener(View.OnClickListener listener) {
        View.OnClickListener l = listener != null ? listener : backListener;
        setClick(leftIcon, l);
        setClick(leftText, l);
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    private static void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
