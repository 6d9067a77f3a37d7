/*
 * Lets the user type a destination as free text, reusing the description-editing layout, and hands
 * it back to the caller. The commit button and the back icon both call finish(), which always sets
 * result code 1 with the field's text under the extra destination, so every close through finish()
 * returns the text.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

public class DestinationActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText et_instruction;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_editinstruction);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("目的地");
        generalTitleRightTextCommit.setVisibility(View.VISIBLE);
        et_instruction = (EditText) findViewById(R.id.et_instruction);
        generalTitleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Only a hint is set, so the field opens empty; the cursor is then placed at the end of
        // whatever text it holds, and initView must already have found et_instruction.
        et_instruction.setHint("请输入目的地");
        Editable etext = et_instruction.getText();
        if ( etext != null){
            Selection.setSelection(etext,etext.length());
        }
        generalTitleRightTextCommit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generalTitleRightTextCommit:
                finish();
                break;
            default:break;
        }
    }
    @Override
    public void finish() {
        Intent mIntent = new Intent();
        mIntent.putExtra("destination", et_instruction.getText().toString());
        setResult(1, mIntent);
        super.finish();
    }
}
