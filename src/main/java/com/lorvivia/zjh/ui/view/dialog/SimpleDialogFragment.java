/*
 * Provides a DialogFragment base whose content is assembled from a DialogParams description.
 * onCreateDialog creates the plain Dialog window and applies the touch-outside flag from the
 * arguments. onCreateView hands a fresh DialogParams to the subclass's buildContent, which fills
 * in the title, message, custom view, list and buttons. create() then inflates the parts in a
 * fixed order and returns the root view, with colors taken from resource defaults and overridden
 * by the theme's sdlDialogStyle attributes.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvivia.zjh.R;

public abstract class SimpleDialogFragment extends DialogFragment {

    /**
     * Dismissing always allows state loss, so a call made after the activity saved its state
     * closes the dialog rather than throwing.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog oDialog = new Dialog(getActivity(), R.style.SDL_Dialog);
        Bundle args = getArguments();
        if (args != null) {
            // A Bundle without the key yields false. With no Bundle at all, the Dialog keeps its
            // own default.
            boolean cancelableOto = args.getBoolean("cancelable_oto");
            oDialog.setCanceledOnTouchOutside(cancelableOto);
        }
        return oDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogParams params = new DialogParams(this, getActivity(), inflater, container);
        // buildContent may return the same params object; create() is called on whatever it
        // returns.
        return buildContent(params).create();
    }

    protected abstract DialogParams buildContent(DialogParams params);

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained fragment the dismiss message is cleared before the view goes, so tearing
        // down the view on a configuration change does not send the dialog's dismiss notification.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Mutable description of one dialog's content whose setters return this for chaining; create()
     * reads the fields once to build the view tree. The title, divider, message and button colors
     * are assigned inside create() from resources and the theme.
     */
    public static class DialogParams {
        private final Context context;
        private final ViewGroup container;
        private final LayoutInflater inflater;

        // Title related fields
        private CharSequence title = null;
        private int titleColor;
        private int dividerColor;

        // Message related fields
        private CharSequence message;
        private int messageGravity;
        private int messageColor;

        // Custom view related fields
        private boolean customPadding;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;
        private View customView;

        // ListView related fields
        private ListAdapter listAdapter;
        private AdapterView.OnItemClickListener listItemListener;
        /**
         * Defaults to 0, so create() selects the first row unless setListItems passes -1.
         */
        private int listSelection;
        private View listHeader;

        // Buttons related fields
        private int buttonDividerColor;
        private ColorStateList buttonTextColor;

        private CharSequence positiveText;
        private View.OnClickListener positiveListener;

        /**
         * Only the negative button uses this; when it is null the button falls back to a fixed
         * color.
         */
        private ColorStateList negativeTextColor;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;

        private CharSequence neutralText;
        private View.OnClickListener neutralListener;

        public DialogParams(DialogFragment fragment, Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.container = container;
            this.inflater = inflater;
        }

        private void addButtonPanel(LinearLayout parent) {
            // The panel and its top separator are added only when at least one button has text.
            if (negativeText != null || neutralText != null || positiveText != null) {
                View buttonPanel = inflater.inflate(R.layout.dialog_part_button_panel, parent, false);

                LinearLayout buttonLayout = (LinearLayout) buttonPanel.findViewById(R.id.dialog_button_panel);
                buttonPanel.findViewById(R.id.dialog_horizontal_separator)
                        .setBackgroundDrawable(new ColorDrawable(buttonDividerColor));

                // Buttons are laid out left to right as negative, neutral, positive on Ice Cream
                // Sandwich and later, and as positive, neutral, negative before it. Each add
                // method returns whether any button is already in the row, and the next call uses
                // that to decide on a separator. With only negative and positive set, negative is
                // added and returns true, neutral is skipped and passes true through, and positive
                // gets a separator before it.
                boolean hasPrevious = addNeutralButton(buttonLayout,
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                                addPositiveButton(buttonLayout, false) :
                                addNegativeButton(buttonLayout, false));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    addNegativeButton(buttonLayout, hasPrevious);
                } else {
                    addPositiveButton(buttonLayout, hasPrevious);
                }
                parent.addView(buttonPanel);
            }
        }

        private void addButtonSeparator(ViewGroup buttonLayout) {
            View button = inflater.inflate(R.layout.dialog_part_button_separator, buttonLayout, false);
            // The separator color is buttonDividerColor, so create() must have set it before this
            // runs.
            button.findViewById(R.id.dialog_button_separator)
                    .setBackgroundDrawable(new ColorDrawable(buttonDividerColor));
            buttonLayout.addView(button);
        }

        private boolean addNegativeButton(ViewGroup buttonLayout, boolean separator) {
            if (negativeText != null) {
                if (separator) {
                    addButtonSeparator(buttonLayout);
                }
                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonLayout, false);
                button.setId(R.id.sdl__negative_button);
                button.setText(negativeText);
                if (negativeTextColor != null) {
                    button.setTextColor(negativeTextColor);
                } else {
                    button.setTextColor(Color.parseColor("#333333"));
                }
                button.setOnClickListener(negativeListener);
                buttonLayout.addView(button);
                return true;
            }
            // Returning the incoming flag lets an absent button pass on whether an earlier one
            // exists.
            return separator;
        }

        private boolean addNeutralButton(ViewGroup buttonLayout, boolean separator) {
            if (neutralText != null) {
                if (separator) {
                    addButtonSeparator(buttonLayout);
                }
                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonLayout, false);
                button.setId(R.id.sdl__neutral_button);
                button.setText(neutralText);
                // Neutral and positive buttons share the themed buttonTextColor.
                button.setTextColor(buttonTextColor);
                button.setOnClickListener(neutralListener);
                buttonLayout.addView(button);
                return true;
            }
            return separator;
        }

        private boolean addPositiveButton(ViewGroup buttonLayout, boolean separator) {
            if (positiveText != null) {
                if (separator) {
                    addButtonSeparator(buttonLayout);
                }
                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonLayout, false);
                button.setId(R.id.sdl__positive_button);
                button.setText(positiveText);
                button.setTextColor(buttonTextColor);
                button.setOnClickListener(positiveListener);
                buttonLayout.addView(button);
                return true;
            }
            return separator;
        }

        private View createTitleView() {
            View view = inflater.inflate(R.layout.dialog_part_title, container, false);
            TextView titleText = (TextView) view.findViewById(R.id.sdl__title);
            View titleDivider = view.findViewById(R.id.sdl__titleDivider);
            // A null title hides both the title text and its divider. The returned view is still
            // used, because it holds the content container.
            if (title != null) {
                titleText.setText(title);
                titleText.setTextColor(titleColor);
                titleDivider.setBackgroundDrawable(new ColorDrawable(dividerColor));
            } else {
                titleText.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            }

            return view;
        }

        public View create() {
            Resources r = context.getResources();

            // Init colors
            int titleTextColor = r.getColor(R.color.sdl_title_text_dark);
            int dividerColor = r.getColor(R.color.sdl_title_separator_dark);
            int messageTextColor = r.getColor(R.color.sdl_message_text_dark);
            ColorStateList buttonTextColor = r.getColorStateList(R.color.sdl_button_text_dark);
            int buttonSeparatorColor = r.getColor(R.color.sdl_button_separator_dark);
            int buttonBackgroundColor = r.getColor(R.color.sdl_button_normal_dark);
            int buttonBackgroundPressedColor = r.getColor(R.color.sdl_button_pressed_dark);
            int buttonBackgroundFocusedColor = r.getColor(R.color.sdl_button_focused_dark);

            // Override if needed (if custom style is used)
            TypedArray a = context.getTheme().obtainStyledAttributes(null,
                    R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);
            titleColor = a.getColor(R.styleable.DialogStyle_titleColor, titleTextColor);
            this.dividerColor = a.getColor(R.styleable.DialogStyle_titleSeparatorColor, dividerColor);
            messageColor = a.getColor(R.styleable.DialogStyle_messageTextColor, messageTextColor);
            // getColorStateList takes no default and returns null when the attribute is absent,
            // hence the explicit fallback.
            this.buttonTextColor = a.getColorStateList(R.styleable.DialogStyle_buttonTextColor);
            if (this.buttonTextColor == null) {
                this.buttonTextColor = buttonTextColor;
            }
            buttonDividerColor = a.getColor(R.styleable.DialogStyle_buttonSeparatorColor, buttonSeparatorColor);
            int buttonBackground = a.getColor(R.styleable.DialogStyle_buttonBackgroundColorNormal,
                    buttonBackgroundColor);
            int buttonBackgroundPressed = a.getColor(R.styleable.DialogStyle_buttonBackgroundColorPressed,
                    buttonBackgroundPressedColor);
            int buttonBackgroundFocused = a.getColor(R.styleable.DialogStyle_buttonBackgroundColorFocused,
                    buttonBackgroundFocusedColor);
            a.recycle();

            // Create the title
            View titleLayout = createTitleView();

            // All sections are stacked in this LinearLayout inside the title layout, in the order
            // message, custom view, list, buttons.
            LinearLayout parent = (LinearLayout) titleLayout.findViewById(R.id.sdl__content);

            if (message != null) {
                View messageLayout = inflater.inflate(R.layout.dialog_part_message, parent, false);
                TextView messageText = (TextView) messageLayout.findViewById(R.id.sdl__message);
                messageText.setText(message);
                messageText.setTextColor(messageColor);
                // Gravity 0, the unset value, keeps the layout's own gravity.
                if (messageGravity != 0) {
                    messageText.setGravity(messageGravity);
                }
                parent.addView(messageLayout);
            }
            if (customView != null) {
                FrameLayout customLayout = (FrameLayout) inflater.inflate(R.layout.dialog_part_custom, parent, false);
                FrameLayout custom = (FrameLayout) customLayout.findViewById(R.id.sdl__custom);
                // The custom view fills its frame. Padding is applied to the frame only when
                // customPadding is set, and setCustomView clears it.
                custom.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                if (customPadding) {
                    custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                parent.addView(customLayout);
            }
            if (listAdapter != null) {
                ListView listView = (ListView) inflater.inflate(R.layout.dialog_part_list, parent, false);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(listItemListener);

                // Passing -1 to setListItems skips the initial selection.
                if (listSelection != -1) {
                    listView.setSelection(listSelection);
                }
                if (listHeader != null) {
                    listView.addHeaderView(listHeader);
                }
                parent.addView(listView);
            }

            // Hide title divider
            titleLayout.findViewById(R.id.sdl__titleDivider).setVisibility(View.GONE);
            addButtonPanel(parent);

            return titleLayout;
        }

        public DialogParams setListItems(ListAdapter adapter, int initialSelection, AdapterView.OnItemClickListener listener) {
            listAdapter = adapter;
            listItemListener = listener;
            listSelection = initialSelection;
            return this;
        }

        public DialogParams setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogParams setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public DialogParams setNegativeButton(
                int textRes,
                ColorStateList textColor,
                View.OnClickListener listener) {
            negativeTextColor = textColor;
            // The text is resolved from resources at call time, so the context must be valid here.
            negativeText = context.getText(textRes);
            negativeListener = listener;
            return this;
        }

        public DialogParams setNegativeButtonRes(
                int buttonTextRes,
                View.OnClickListener negativeButtonListener) {
            // Leaves any text color from an earlier setNegativeButton call in place.
            negativeText = context.getText(buttonTextRes);
            negativeListener = negativeButtonListener;
            return this;
        }

        public DialogParams setNegativeButtonText(
                CharSequence buttonText,
                View.OnClickListener negativeButtonListener) {
            negativeText = buttonText;
            negativeListener = negativeButtonListener;
            return this;
        }

        public DialogParams setPositiveButton(
                CharSequence buttonText,
                View.OnClickListener positiveButtonListener) {
            positiveText = buttonText;
            positiveListener = positiveButtonListener;
            return this;
        }


        public DialogParams setTitleRes(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public DialogParams setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogParams setCustomView(View view) {
            customView = view;
            // Resets custom padding, so the custom view sits in its frame without extra insets set
            // through this object.
            customPadding = false;
            return this;
        }

    }

}
