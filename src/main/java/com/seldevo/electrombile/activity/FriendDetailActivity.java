/*
 * Shows one rider's profile from the launching Intent's extras, with a two-page ViewPager whose
 * tab colours follow the page both ways: a tab click sets the page, and a page change recolours
 * the tabs. Depending on friend status the screen offers one of two buttons. The chat button opens
 * ChatUiActivity for a single chat with the rider's chat id. The add button sends a friend request
 * through Retrofit and shows the server's answer as a toast.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.Chat.ChatUiActivity;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.fragment.FriendHonorFragment;
import com.seldevo.electrombile.fragment.FriendInfoFragment;
import com.seldevo.electrombile.http.RequestUrls;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.netapi.ApplyFriends;
import com.seldevo.electrombile.netapi.ApplyFriendsBean;
import com.hyphenate.easeui.EaseConstant;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 骑友/好友详情: 头像、昵称、地址, 骑行(FriendHonorFragment)和资料(FriendInfoFragment)两页。
 * extras: imgUrl, name, fid, address, industry, huanXinId, describe, phone, status("1"为好友), remark, hidden("1"从聊天进入)
 */
public class FriendDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    private ImageView iv_friend_avatar;
    private TextView tv_friend_name, tv_friend_address, tv_friend_add, tv_friend_chat;
    private TextView[] tabs;
    private ViewPager viewPager;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_friend_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("骑友资料");
        iv_friend_avatar = (ImageView) findViewById(R.id.iv_friend_avatar);
        tv_friend_name = (TextView) findViewById(R.id.tv_friend_name);
        tv_friend_address = (TextView) findViewById(R.id.tv_friend_address);
        tv_friend_add = (TextView) findViewById(R.id.tv_friend_add);
        tv_friend_chat = (TextView) findViewById(R.id.tv_friend_chat);
        // Index 0 is the riding page and index 1 the info page, matching the pager positions.
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_friend_tab_honor), (TextView) findViewById(R.id.tv_friend_tab_info)};
        viewPager = (ViewPager) findViewById(R.id.vp_friend_detail);
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        // The image path goes through RequestUrls.url before Picasso loads it.
        Picasso.with(this).load(RequestUrls.url(i.getStringExtra("imgUrl"))).into(iv_friend_avatar);
        tv_friend_name.setText(i.getStringExtra("name"));
        tv_friend_address.setText(i.getStringExtra("address"));
        // 好友可发消息(从聊天进入时不再显示), 非好友可申请加好友
        boolean isFriend = "1".equals(i.getStringExtra("status"));
        tv_friend_chat.setVisibility(isFriend && !"1".equals(i.getStringExtra("hidden")) ? View.VISIBLE : View.GONE);
        // The add button needs a signed-in user; applyFriend reads BaseApplication.user without a
        // null check, so this gate is its precondition.
        tv_friend_add.setVisibility(!isFriend && BaseApplication.user != null ? View.VISIBLE : View.GONE);
        tv_friend_chat.setOnClickListener(this);
        tv_friend_add.setOnClickListener(this);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so each page is built once per manager; the pages get no arguments
                // from here.
                return position == 0 ? new FriendHonorFragment() : new FriendInfoFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the starting page, so tab 0 is coloured by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is green and the others grey, given as opaque ARGB values.
            tabs[i].setTextColor(i == position ? 0xFF52C369 : 0xFF888888);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_tab_honor:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_friend_tab_info:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_friend_chat:
                Intent intent = new Intent(this, ChatUiActivity.class);
                intent.putExtra("userId", getIntent().getStringExtra("huanXinId"));
                // The chat screen gets the rider's chat id as userId, not fid, and the display
                // name goes along as userNickname.
                intent.putExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
                intent.putExtra("userNickname", getIntent().getStringExtra("name"));
                startActivity(intent);
                break;
            case R.id.tv_friend_add:
                applyFriend();
                break;
        }
    }

    /**
     * 申请加好友, 对方在消息中心(系统消息)同意
     */
    private void applyFriend() {
        // The callback executor posts to the main looper, so onResponse and onFailure can touch
        // views and show toasts.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RequestUrls.url("http://203.0.113.10:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调在主线程(与Android上的默认一致)
                .build();
        // Sends the signed-in user's id, the target's fid and a fixed greeting text.
        Call<ApplyFriendsBean> call = retrofit.create(ApplyFriends.class).getCall(String.valueOf(BaseApplication.user.getUserId()),
                getIntent().getStringExtra("fid"), "请求添加您为好友");
        call.enqueue(new Callback<ApplyFriendsBean>() {
            @Override
            public void onResponse(Call<ApplyFriendsBean> call, Response<ApplyFriendsBean> response) {
                ApplyFriendsBean body = response.body();
                // Only a parsed body with the success code counts as sent; the add button is then
                // hidden so the request is not repeated from this screen.
                if (body != null && body.getStatusCode() == StatusCode.REQUEST_SUCCESS) {
                    showToast("好友申请已发送");
                    tv_friend_add.setVisibility(View.GONE);
                } else {
                    // 已申请过或已是好友: 显示服务器的原因
                    showToast(body != null ? body.getMessage() : "申请失败");
                }
            }

            @Override
            public void onFailure(Call<ApplyFriendsBean> call, Throwable t) {
                // Reached when the call itself fails, for example with no connection or a response
                // that cannot be parsed.
                showToast("申请失败，请检查网络");
            }
        });
    }
}
