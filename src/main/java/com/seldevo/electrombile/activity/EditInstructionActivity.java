/*
 * Edits the run description as free text and returns it to the caller. It opens with the text
 * passed in the 内容 extra, and both the commit button and the back icon call finish(). finish()
 * always sets result code 1 with the field text under instruction, and initData depends on
 * initView having found et_instruction first.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

public class EditInstructionActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText et_instruction;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_editinstruction);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("添加约跑说明");
        generalTitleRightTextCommit.setVisibility(View.VISIBLE);
        et_instruction = (EditText) findViewById(R.id.et_instruction);
        generalTitleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditInstructionActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        et_instruction.setText(getIntent().getStringExtra("内容"));
        Editable etext = et_instruction.getText();
        if ( etext != null){
            // Moves the cursor to the end of the prefilled text, so typing continues after the
            // existing description.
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
        mIntent.putExtra("instruction", et_instruction.getText().toString());
        setResult(1, mIntent);
        super.finish();
    }
}
