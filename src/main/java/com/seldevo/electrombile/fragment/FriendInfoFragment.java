/*
 * Shows a friend's details read from the host activity's intent extras: a masked phone number,
 * industry and signature, plus a remark row when the status extra is "1". A remark that is itself
 * a valid mainland mobile number is replaced by the prompt 点击修改. Tapping the remark row opens
 * UpdateRemarkActivity with the friend id under request 123. An OK result with a non-empty remark
 * updates the row and posts a FriendListRefreshVo on the default EventBus.
 */
package com.seldevo.electrombile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.UpdateRemarkActivity;
import com.seldevo.electrombile.bean.FriendListRefreshVo;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FriendInfoFragment extends Fragment {
    private TextView t1, t2, t3;
    private TextView tv_remark;
    private LinearLayout ll_remark;
    /**
     * Copy of the status extra; only the value "1" makes the remark row visible.
     */
    private String status = null;

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_friend_info, null);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        t1 = (TextView) view.findViewById(R.id.tv_friend_phone);
        t2 = (TextView) view.findViewById(R.id.tv_friend_industry);
        t3 = (TextView) view.findViewById(R.id.tv_friend_signature);
        Intent i = getActivity().getIntent();
        // Masks the middle four of eleven digits; "13812345678" becomes "138****5678". Without a
        // "phone" extra the row stays empty.
        if (i.getStringExtra("phone") != null) {
            t1.setText(i.getStringExtra("phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        t2.setText(i.getStringExtra("industry"));
        t3.setText(i.getStringExtra("describe"));
        status = i.getStringExtra("status");
        // A missing status leaves the remark row at its layout visibility.
        if (status != null) {
            if (status.equals("1")) {

                ll_remark.setVisibility(View.VISIBLE);
                // An absent or empty remark keeps the row's layout text.
                if (i.getStringExtra("remark") != null && !i.getStringExtra("remark").equals("")) {
                    //判断是否是手机号码
                    if (FriendInfoFragment.isChinaPhoneLegal(i.getStringExtra("remark").trim())) {
                        tv_remark.setText("点击修改");
                    } else {
                        tv_remark.setText(i.getStringExtra("remark"));
                    }
                }
            }

        }
        ll_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), UpdateRemarkActivity.class);

                if (tv_remark != null && tv_remark.equals("点击修改")) {
                    i.putExtra("内容", tv_remark.getText());
                } else {
                    i.putExtra("内容", "");
                }
                // Passes the friend id from the host activity's intent on to the edit screen.
                i.putExtra("fid", getActivity().getIntent().getStringExtra("fid"));
                startActivityForResult(i, 123);
            }
        });
        return view;
    }

    /**
     * Accepts 11-character strings whose first three characters are 130–139, 15 plus any character
     * but 4, 18 plus a character from the class 0,2,3,5-9, 170–178, or 147, followed by eight
     * digits. For example, "13812345678" passes, while "15412345678" and the ten-digit
     * "1381234567" fail. The pattern is compiled again on every call.
     */
    public static boolean isChinaPhoneLegal(String str)
            throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    String ss = data.getStringExtra("remark");
                    // Only a non-empty remark is applied. The posted FriendListRefreshVo reaches
                    // every subscriber registered for it on the default bus.
                    if (ss != null && !ss.equals("")) {
                        tv_remark.setText(ss);
                        EventBus.getDefault().post(new FriendListRefreshVo());
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
