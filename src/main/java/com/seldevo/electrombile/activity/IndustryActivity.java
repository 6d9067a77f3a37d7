/*
 * Edits the industry field of the user's profile. Text from the "内容" extra pre-fills the box with
 * the cursor at its end. finish is overridden, so both the title commit button and the back image
 * return the current text under "industry" with RESULT_OK.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

/**
 * <b>包 名</b>：com.seldevo.electrombile.activity<br>
 * <b>描 述</b>：个人信息->行业<br>
 */
public class IndustryActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText et_industry;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_industry);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("输入行业信息");
        generalTitleRightTextCommit.setVisibility(View.VISIBLE);

        et_industry = (EditText) findViewById(R.id.et_industry);

        generalTitleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndustryActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // 初始化行业
        et_industry.setText(getIntent().getStringExtra("内容"));
        // Moves the cursor to the end of the pre-filled text so typing appends to it; a null
        // Editable is skipped.
        Editable etext = et_industry.getText();
        if (etext != null) {
            Selection.setSelection(etext, etext.length());
        }
        generalTitleRightTextCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generalTitleRightTextCommit:
                finish();
                break;
        }
    }

    /**
     * Every close path through finish, including back, sends the edited text, so the caller gets
     * RESULT_OK even when the user did not commit.
     */
    @Override
    public void finish() {
        Intent mIntent = new Intent();
        mIntent.putExtra("industry", et_industry.getText().toString());
        setResult(RESULT_OK, mIntent);
        super.finish();
    }
}
