/*
 * Provides a generic single-field edit screen that returns the edited text to its caller. The
 * caller may pass a title ("titleName"), the starting text ("modify") and a maximum length
 * ("length"). A text watcher strips emoji as the user types. The confirm button sends the trimmed
 * text back with RESULT_OK only when it is non-empty and differs from the starting text.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.utils.StringUtils;

public class ModifyActivity extends BaseActivity {

    private ClearEditText inputEdit;
    private Button confirmButton;
    /**
     * After initData this holds the "modify" extra, which is null when the caller passed none; the
     * confirm check guards against that.
     */
    private String originalText = "";
    /**
     * Acts as a re-entry guard: setText inside afterTextChanged triggers the watcher again, and
     * this flag makes that nested call return at once.
     */
    private boolean updatingText = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_page;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        String title = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(title)) {
            mTitleBuilder.setTitleText(R.string.modify);
        } else {
            mTitleBuilder.setTitleText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        addInputWatcher();
    }

    protected void initView() {
        inputEdit = (ClearEditText) this.findViewById(R.id.clear_edit_text);
        confirmButton = (Button) this.findViewById(R.id.btn_modify);
    }

    private void addInputWatcher() {

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (!TextUtils.isEmpty(input)) {
                    if (updatingText) {
                        return;
                    }
                    updatingText = true;
                    String removedText = StringUtils.removeEmojiChars(input);
                    if (!removedText.equals(input)) {
                        // Example: with 10 characters, 2 of them removed and the caret at 10, the
                        // new caret is 8. A caret at 1 would give -1, which is clamped to 0.
                        int cursor = inputEdit.getSelectionEnd();
                        inputEdit.setText(removedText);
                        // The caret is restored near its old place, because replacing the text resets it.
                        inputEdit.setSelection(Math.max(0, Math.min(removedText.length(),
                                cursor - (input.length() - removedText.length()))));
                    }
                    updatingText = false;
                }
            }
        });
    }

    protected void initData() {
        originalText = getIntent().getStringExtra("modify");
        // A value of -1 means the caller gave no "length" extra, and no length filter is
        // installed. A value of 20 limits the input to 20 characters.
        int size = getIntent().getIntExtra("length", -1);
        if (size != -1) {
            InputFilter[] filterArray = new InputFilter[]{new InputFilter.LengthFilter(size)};
            inputEdit.setFilters(filterArray);
        }
        // The caret is placed at the end of the starting text and the field takes focus, so typing
        // continues after the existing text.
        if (!TextUtils.isEmpty(originalText)) {
            inputEdit.setText(originalText);
            int length = inputEdit.getText().length();
            inputEdit.setSelection(length);
            inputEdit.requestFocus();
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so " abc " with a starting text of "abc" counts as
                // unchanged and closes the screen without a result.
                String input = inputEdit.getText().toString().trim();
                // Both early branches call finish without setResult, so the caller receives no
                // "result" extra.
                if (TextUtils.isEmpty(input)) {
                    finish();
                } else if (originalText != null && input.equals(originalText)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", input);
                    setResult(BaseActivity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

}
