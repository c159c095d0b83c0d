/*
 * Offers two ways out of an identity-verification prompt. The button opens city selection, and the
 * skip link opens the main screen and closes this one. The back key is swallowed, so the user can
 * only leave through one of these two.
 */
package com.lorvivia.zjh.ui.activity.property.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;

public class IdentityAuthenticationActivity extends BaseActivity {
    @BindView(R.id.btn_identity_authenty)
    Button mBtnIdentityAuthenty;
    @BindView(R.id.tv_jump)
    TextView mTvJump;
    @Override
    protected int getContentRes() {
        return R.layout.activity_identity_authenty;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupClickListeners, which dereferences both bound fields.
        ButterKnife.bind(this);
        initData();
        setupClickListeners();
    }

    private void initData() {
    }

    private void setupClickListeners(){
        mBtnIdentityAuthenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IdentityAuthenticationActivity.this,SelectCityActivity.class);
                // Tags the launch with this screen's name so the next screen can tell where it was
                // opened from.
                intent.putExtra("from_where","IdentityAuthenticationActivity");
                startActivity(intent);
            }
        });
        mTvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IdentityAuthenticationActivity.this,MainActivity.class);
                intent.putExtra("from_where","IdentityAuthenticationActivity");
                // Page index 4 travels with the source tag, and finish() below drops this screen
                // from the back stack.
                intent.putExtra("show_page_index",4);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Not calling super keeps the activity from finishing on back.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
