/*
 * Builds a dialog fragment with a title, a message and up to two buttons from string arguments,
 * and sends button and cancel events back to a listener. The Builder collects the texts, adds a
 * default close button when no button is set, and writes them into an arguments Bundle.
 * buildContent later reads that Bundle through the getters and fills DialogParams, skipping empty
 * values. Clicks go to a listener set explicitly or, failing that, to the target fragment or host
 * activity, and each event carries requestCode.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.R;

public class SimpleDialog extends SimpleDialogFragment {

	public static Builder create(Context context, androidx.fragment.app.FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager, SimpleDialog.class);
	}

	/**
	 * Passed back in every listener callback so one listener can tell several dialogs apart; it
	 * stays 0 when there is no target fragment and no request_code argument.
	 */
	protected int requestCode;
	/**
	 * Set through setListener; when non-null it takes precedence over the target fragment or
	 * activity found by getDialogListener.
	 */
	protected ISimpleDialogListener listener;
	
	@Override
	protected DialogParams buildContent(DialogParams params) {
		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			params.setTitle(title);
		}
		String message = getMessage();
		if (!TextUtils.isEmpty(message)) {
			params.setMessage(message);
		}
		int messageGravity = getMessageGravity();
		if (messageGravity > 0) {
			params.setMessageGravity(messageGravity);
		}
		String positiveButton = getPositiveButton();
		if (!TextUtils.isEmpty(positiveButton)) {
			params.setPositiveButton(positiveButton, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is looked up on each click rather than cached, so a setListener
					// call made after the dialog was built still applies.
					ISimpleDialogListener dialogListener = listener != null ? listener : getDialogListener();
					if (dialogListener != null) {
						dialogListener.onSelected(requestCode);
					}
					// Buttons close through dismiss(), not cancel, so onCancel and its
					// onPositionSelected callback do not fire for button clicks.
					dismiss();
				}
			});
		}

		String negativeButton = getNegativeButton();
		if (!TextUtils.isEmpty(negativeButton)) {
			params.setNegativeButtonText(negativeButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener dialogListener = listener != null ? listener : getDialogListener();
					if (dialogListener != null) {
						// The negative button reports onCanceled, which is separate from the
						// onPositionSelected call that onCancel makes when the dialog is cancelled
						// by back press or an outside touch.
						dialogListener.onCanceled(requestCode);
					}
					dismiss();
				}
			});
		}

		return params;
	}


	/**
	 * These getters read keys written by Builder.createArguments and assume arguments were set;
	 * with no arguments getArguments() returns null and the call throws.
	 */
	protected String getMessage() {
		return getArguments().getString("message");
	}

	protected int getMessageGravity() {
		return getArguments().getInt("message_gravity");
	}

	protected String getNegativeButton() {
		return getArguments().getString("negative_button");
	}

	protected String getPositiveButton() {
		return getArguments().getString("positive_button");
	}

	protected String getTitle() {
		return getArguments().getString("title");
	}

	public void setListener(ISimpleDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A target fragment's request code takes priority; the request_code argument is read only
		// when there is no target, and a missing key yields 0.
		if (getTargetFragment() != null) {
			requestCode = getTargetRequestCode();
		} else {
			Bundle args = getArguments();
			if (args != null) {
				requestCode = args.getInt("request_code", 0);
			}
		}
	}

	protected OnPositionSelectedListener getCancelListener() {
		// When a target fragment exists but does not implement the interface, this returns null
		// and does not fall back to the activity.
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			if (fragment instanceof OnPositionSelectedListener) {
				return (OnPositionSelectedListener) fragment;
			}
		} else {
			if (getActivity() instanceof OnPositionSelectedListener) {
				return (OnPositionSelectedListener) getActivity();
			}
		}
		return null;
	}

	protected ISimpleDialogListener getDialogListener() {
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			if (fragment instanceof ISimpleDialogListener) {
				return (ISimpleDialogListener) fragment;
			}
		} else {
			if (getActivity() instanceof ISimpleDialogListener) {
				return (ISimpleDialogListener) getActivity();
			}
		}
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Unlike the buttons, cancellation ignores the listener field and reaches only a target
		// fragment or activity that implements OnPositionSelectedListener.
		OnPositionSelectedListener listener = getCancelListener();
		if (listener != null) {
			listener.onPositionSelected(requestCode);
		}
	}

	@Override
	public void dismiss() {
		// Any exception from closing, such as the IllegalStateException raised once fragment state
		// is saved, is printed and swallowed, so click handlers never throw from here.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class Builder extends DialogBuilder<Builder> {

		private String title;
		private String message;
		private String positiveButton;
		private String negativeButton;
		private int messageGravity;

		/**
		 * True by default; setHideDefaultClose(true) clears it so a dialog can be built with no
		 * buttons at all.
		 */
		private boolean showDefaultClose = true;

		protected Builder(Context context, androidx.fragment.app.FragmentManager fragmentManager, Class fragmentClass) {
			super(context, fragmentManager, fragmentClass);
		}

		@Override
		protected Bundle createArguments() {
			// Example: a Builder given only setMessage has both buttons null, so the positive
			// button gets the close string and clicking it calls onSelected. An empty string set
			// as a button is not null, so it suppresses the default, but buildContent then shows
			// no button for it.
			if (showDefaultClose && positiveButton == null && negativeButton == null) {
				positiveButton = context.getString(R.string.close);
			}
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putString("title", title);
			bundle.putString("positive_button", positiveButton);
			bundle.putString("negative_button", negativeButton);
			bundle.putInt("message_gravity", messageGravity);
			return bundle;
		}

		@Override
		protected Builder self() {
			getThis();
			return this;
		}

		public Builder setHideDefaultClose(boolean value) {
			showDefaultClose = !value;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageGravity(int messageGravity) {
			this.messageGravity = messageGravity;
			return this;
		}

		/**
		 * The Id setters resolve the resource through context at once, so the stored text is fixed
		 * at call time.
		 */
		public Builder setNegativeButtonId(int negativeButtonId) {
			this.negativeButton = context.getString(negativeButtonId);
			return this;
		}


		public Builder setNegativeButton(String negativeButton) {
			this.negativeButton = negativeButton;
			return this;
		}

		public Builder setPositiveButtonId(int positiveButtonId) {
			this.positiveButton = context.getString(positiveButtonId);
			return this;
		}

		public Builder setPositiveButton(String positiveButton) {
			this.positiveButton = positiveButton;
			return this;
		}

		public Builder setTitleId(int titleId) {
			this.title = context.getString(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		protected Builder getThis() {
			return this;
		}
	}
}
