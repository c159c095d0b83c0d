/*
 * Shows a full-screen dialog with one "begin" text view and passes a tap on it to the host
 * activity through OnEnterClickListener.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class FaceDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = FaceDialogFragment.class.getSimpleName();

    private TextView beginEnterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FaceDialogFullScreenTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_face_fragment_dialog, container);
        beginEnterView = (TextView) root.findViewById(R.id.tv_begin_enter);
        beginEnterView.setOnClickListener(this);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog: ");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The host activity must implement OnEnterClickListener, or this cast throws. A null
        // activity passes the cast and the click is ignored.
        OnEnterClickListener clickListener = (OnEnterClickListener) getActivity();
        if (v.getId() == R.id.tv_begin_enter && clickListener != null) {
            clickListener.onBeginEnterClick(v);
        }
    }


    public interface OnEnterClickListener {
        void onBeginEnterClick(View v);
    }

}
