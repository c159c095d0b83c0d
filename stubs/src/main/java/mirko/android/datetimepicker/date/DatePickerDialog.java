// Stand-in for mirko's date picker dialog: a DialogFragment showing Android's date picker dialog,
// which hands the chosen date (month counted from 0) to the OnDateSetListener.
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private OnDateSetListener listener;

    /** A dialog that starts on that date (month counted from 0). */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle arguments = new Bundle();
        arguments.putInt(YEAR, year);
        arguments.putInt(MONTH, monthOfYear);
        arguments.putInt(DAY, dayOfMonth);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
                }
            }
        }, arguments.getInt(YEAR), arguments.getInt(MONTH), arguments.getInt(DAY));
    }
}
