/*
 * Shows one group run's details, the runners who joined it and an application button. initData
 * posts a detail query for the run id from the intent. On success, onRequestSuccess stores the
 * bean and its runners, sizes the horizontal grid, attaches GridAdapter, fills texts and images
 * through setView and records the chat group id. The grid adapter and the grid click handler both
 * read that runner list. The group chat icon gets a handler only when the current user is among
 * the runners. Applying needs the protocol checkbox ticked; a successful application toasts and
 * closes the screen.
 */
package com.seldevo.electrombile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.Chat.ChatUiActivity;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.EngagementDetailBean;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Map;

public class EngagementDetailActivity extends BaseActivity {
    private GridView gridView;
    private LinearLayout iv_back;
    private TextView protocol;
    private CheckBox checkBox;
    private TextView startpoint;
    private TextView destination;
    private TextView starttime;
    private TextView endtime;
    private TextView instruction;
    private TextView apply;
    private ImageView themeimg;
    private Target themeTarget; // Picasso 只弱引用 Target, 这里留住
    private ImageView accountimg;
    private TextView username;
    private LinearLayout lll;
    private TextView jieshushijian;
    private TextView chufashijian;
    private ImageView iv_groupchat;
    /**
     * Starts as an empty bean and is replaced by the query result in onRequestSuccess before
     * setView reads it.
     */
    EngagementDetailBean engagementDetailBean=new EngagementDetailBean();
    /**
     * runners stays null until the detail query succeeds. The grid click handler and the adapter
     * both read it, so the adapter must not be attached before then.
     */
    private List<EngagementDetailBean> list ;
    private List<EngagementDetailBean.AboutRunners> runners ;
    /**
     * Holds the "yincang" extra; only whether it is null matters.
     */
    private String yincang;
    private String status;
    /**
     * Null until the detail query succeeds; the chat icon handler treats null as the run having no
     * group.
     */
    private String groupId;




    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_engagement_detail);
        setSwipeBackEnable(false);
    }

    @Override
    protected void initView() {
        try {
            // Pulls the user's joined groups from the chat server. Any exception is only logged,
            // so the rest of the view still builds.
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
        } catch (Exception e) {
            Log.e("同步群信息失败",e.toString());
        }
        iv_groupchat= (ImageView) findViewById(R.id.iv_groupchat);

        iv_back= (LinearLayout) findViewById(R.id.ic_detail_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        protocol= (TextView) findViewById(R.id.tv_engagement_protocol);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EngagementDetailActivity.this,DisclaimerActivity.class);
                intent.putExtra("0","1");
                startActivity(intent);
            }
        });

        gridView= (GridView) findViewById(R.id.grid_acount_img);

        gridView.setHorizontalScrollBarEnabled(false);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // position indexes runners directly, the same list the adapter renders, so a click
                // maps to the runner drawn at that cell.
                String img= runners.get(position).getUserAvatar();
                String name=runners.get(position).getUserName();
                String fid=String.valueOf(runners.get(position).getUserId());
                String address=runners.get(position).getUserAddress();
                String industry=runners.get(position).getIndustry();
                String huanXinId=runners.get(position).getHuanXinUserName();
                String describe=runners.get(position).getUserDesc();
                String phone=runners.get(position).getPhone();
                String status=runners.get(position).getStatus();

                // When a runner's name equals their phone number, the middle four of eleven digits
                // are replaced before display. For example, 13812345678 becomes 138SOCO5678; other
                // names pass through unchanged.
                if (name.equals(phone)){
                    String regEx="(\\d{3})\\d{4}(\\d{4})";
                    String aa=runners.get(position).getUserName();
                    name=aa.replaceAll(regEx,"$1SOCO$2");
                }

                Intent intent=new Intent(EngagementDetailActivity.this,FriendDetailActivity.class);
                // The runner's avatar path is appended to the site's base URL to form the full
                // image address handed to the friend screen.
                intent.putExtra("imgUrl","http://203.0.113.10:8080/SOCOTS01_Site/"+img);
                intent.putExtra("name",name);
                intent.putExtra("fid",fid);
                intent.putExtra("address",address);
                intent.putExtra("industry",industry);
                intent.putExtra("huanXinId",huanXinId);
                intent.putExtra("describe",describe);
                intent.putExtra("phone",phone);
                intent.putExtra("status",status);
                startActivity(intent);
            }
        });

        startpoint= (TextView) findViewById(R.id.detail_startpoint);
        destination= (TextView) findViewById(R.id.detail_destination);
        chufashijian= (TextView) findViewById(R.id.chufashijian);
        starttime= (TextView) findViewById(R.id.start_time);
        jieshushijian= (TextView) findViewById(R.id.jieshushijian);
        endtime= (TextView) findViewById(R.id.end_time);
        instruction= (TextView) findViewById(R.id.tv_engagement_instruction);
        username= (TextView) findViewById(R.id.detail_username);
        lll= (LinearLayout) findViewById(R.id.lll);
        apply= (TextView) findViewById(R.id.tv_apply_engagement);
        // Starts in the grey look that matches the unchecked branch of the checkbox listener, and
        // no click handler is attached yet.
        apply.setTextColor(Color.parseColor("#999999"));
        apply.setBackgroundColor(Color.parseColor("#666666"));

        yincang=getIntent().getStringExtra("yincang");
        // Any non-null "yincang" extra, whatever its value, hides both the apply button and the
        // lll block.
        if (yincang!=null){
            apply.setVisibility(View.GONE);
            lll.setVisibility(View.GONE);
        }

        themeimg= (ImageView) findViewById(R.id.detail_themeimg);
        accountimg= (ImageView) findViewById(R.id.account_img);

        checkBox= (CheckBox) findViewById(R.id.cb_engagement_protocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking arms the apply button with a click handler. Unticking restores the grey
                // look and removes the handler, so taps do nothing until the box is ticked again.
                if(isChecked){
                    apply.setTextColor(Color.parseColor("#E5E5E5"));
                    apply.setBackgroundColor(Color.parseColor("#52C369"));
                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 0 is also the default when the extra is absent. In that case
                            // only the "ended" toast shows and no request is sent.
                            int status=getIntent().getIntExtra("status",0);
                            if (status==0){
                                Toast.makeText(EngagementDetailActivity.this,"活动已结束!",Toast.LENGTH_SHORT).show();
                            }else {
                                // The application carries the run id from the intent and the
                                // current user id; the reply arrives in the callbacks as
                                // SOCOTS_APPLY_ENGAGEMENT.
                                Map<String, Object> parameters = SignUtils.getParameters();
                                parameters.put("aboutRun.runId",getIntent().getStringExtra("aboutRun.runId"));
                                parameters.put("aboutRun.userId", BaseApplication.user.getUserId());
                                RequestAction.SOCOTS_APPLY_ENGAGEMENT.parameter.setParameters(parameters);
                                sendPostRequest(kong.class, RequestAction.SOCOTS_APPLY_ENGAGEMENT);
                            }
                         }
                    });
                }else{
                    apply.setTextColor(Color.parseColor("#999999"));
                    apply.setBackgroundColor(Color.parseColor("#666666"));
                    apply.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String runId=getIntent().getStringExtra("aboutRun.runId");
        queryEngagementDetail(runId);

    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailuer) {
        super.onRequestFailure(responseFailuer);
        switch (responseFailuer.getRequestAction()) {
            case SOCOTS_QUERY_ENGAGEMENT_DETAIL:
                // NOT_MORE_DATA gets its own "no data found" toast; every other failure code gets
                // a generic query-failed toast.
                if (responseFailuer.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    showToast("未查询到相关数据");
                } else {
                    showToast("查询失败");
                }
                break;
            case SOCOTS_APPLY_ENGAGEMENT:
                // Status code 201 is shown as the run being full; any other failure shows a
                // generic application-failed toast.
                if (responseFailuer.getStatusCode() == 201) {
                    showToast("报名人数已满");
                } else {
                    showToast("申请失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        super.onRequestSuccess(response);
        switch (response.getRequestAction()) {
            case SOCOTS_QUERY_ENGAGEMENT_DETAIL:
                // The result content can be cast to EngagementDetailBean because
                // queryEngagementDetail passes that class to sendPostRequest.
                engagementDetailBean= (EngagementDetailBean) response.getResultContent();
                runners=engagementDetailBean.getAboutRunners();
                for (int i=0;i<runners.size();i++){
                    // Runner ids are compared with the current user id converted to a string. If
                    // no runner matches, the chat icon keeps no click handler; if several match,
                    // the same handler is set again.
                    if (runners.get(i).getUserId().equals(String.valueOf(BaseApplication.user.getUserId()))){
                        iv_groupchat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // groupId is read at click time. It is assigned after this loop,
                                // so a tap sees the value from the latest successful query.
                                if (groupId==null){
                                    showToast("当前活动无群组");
                                }else {
                                    try {
                                        // Unblocks the group's messages before opening the chat. A
                                        // failure here is only logged, and the chat still opens.
                                        EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                                    } catch (Exception e) {
                                        Log.e("解除屏蔽失败",e.toString());
                                    }
                                    Intent intent = new Intent(EngagementDetailActivity.this, ChatUiActivity.class);
                                    intent.putExtra("userId", groupId);
                                    intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
                GridAdapter adapter = new GridAdapter(this);
                // This sizes the grid from runners.size(), so it must run after runners is assigned.
                horizontal_layout();
                gridView.setAdapter(adapter);
                status=engagementDetailBean.getStatus();

                setView();
                groupId=engagementDetailBean.getHuanXinGroupId();
                break;
            case SOCOTS_APPLY_ENGAGEMENT:
                    // A successful application shows a long toast and closes the screen, so the
                    // user returns to the previous one.
                    Toast.makeText(this,"申请成功,请至我的约跑中查看",Toast.LENGTH_LONG).show();
                    finish();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the run id and current user id. The reply comes back through onRequestSuccess or
     * onRequestFailure under SOCOTS_QUERY_ENGAGEMENT_DETAIL.
     */
    private void queryEngagementDetail(String runId) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("aboutRun.runId", runId);
        params.put("aboutRun.userId",BaseApplication.user.getUserId());
        RequestAction.SOCOTS_QUERY_ENGAGEMENT_DETAIL.parameter.setParameters(params);
        sendPostRequest(EngagementDetailBean.class, RequestAction.SOCOTS_QUERY_ENGAGEMENT_DETAIL);
    }

    private void setView(){

        startpoint.setText(engagementDetailBean.getDeparturePlace());
        destination.setText(engagementDetailBean.getDestination());
        // Each time string is split on spaces. The first part goes to the date view and the second
        // to the time view, so both strings need at least one space or indexing the second part
        // throws.
        String[] s1=engagementDetailBean.getDepartureTime().split(" ");
        String[] s2=engagementDetailBean.getEndTime().split(" ");
        chufashijian.setText(s1[0]);
        starttime.setText(s1[1]);
        jieshushijian.setText(s2[0]);
        endtime.setText(s2[1]);
        instruction.setText(engagementDetailBean.getRun_about());
        username.setText(engagementDetailBean.getUserName());
        // The scene image is loaded through a Target rather than straight into the view, so the
        // bitmap can be used as the view's background.
        Picasso.with(this)
                .load("http://203.0.113.10:8080/SOCOTS01_Site/"+engagementDetailBean.getSceneImg())
                .into(themeTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        themeimg.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Log.e("MainActivity", "-----------onBitmapFailed--------------");
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.e("MainActivity", "-----------onPrepareLoad--------------");
                    }
                });

        // The organiser avatar is resized to 150 by 150 pixels before Picasso places it in
        // accountimg.
        Picasso.with(this)
                .load("http://203.0.113.10:8080/SOCOTS01_Site/"+engagementDetailBean.getUserAvatar())
                .resize(150, 150)
                .into(accountimg);

    }

    /**
     * Lays the grid out as a single horizontal row with one fixed-width column per runner. This is
     * what lets it scroll sideways instead of wrapping.
     */
    public void horizontal_layout() {
        int i=runners.size();
        // 1. pixel，像素，这个最好理解了，但不同分辨率的手机上，相同数量的pixel显示出来的大小不一样。
        // 2. dp（或dip, density independent pixels），设备独立像素，不同设备有不同的显示效果，这个和设备硬件有关，一般我们为了支持WVGA、HVGA和QVGA 推荐使用这个，不依赖像素。
        // 3. sp，同dp相似，主要用于字体显示
        // 但我们又最好使用dp，参照标准如下：
        // QVGA    （x x 240, ldpi, 120dpi）1dp = 0.75px
        // HVGA    （x x 320, mdpi, 160dpi）1dp = 1px
        // WVGA800（480 x 800, hdpi, 240dpi）1dp = 1.5px
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Widths are 75 dp per runner converted to pixels. For example, 4 runners at density 2.0
        // give a 600 px grid and 150 px columns.
        int gridviewWidth = (int) (i * 75 * density);
        int itemWidth = (int) (75 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(10); // 设置列表项水平间距
        // With stretching off and the column count equal to the runner count, every runner stays
        // on one row even when that row is wider than the screen.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(i); // 设置列数量=列表集合数
    }
    private class GridAdapter extends BaseAdapter
    {// GridView数据适配器
        private LayoutInflater inflater; // 动态布局映射

        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount()
        {
            // This reads runners, so the adapter is only usable once the detail query has filled it.
            return runners.size();
        }
        @Override
        public Object getItem(int position)
        {
            // This returns the position, not the runner. Callers read runners themselves.
            return position;
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new item view and attaches a new holder to it.
            convertView = inflater.inflate(R.layout.detail_friend_item, null);
            ViewHolderGrid holer = null;
            if (holer == null)
            {
                holer = new ViewHolderGrid();
                holer.name = (TextView) convertView.findViewById(R.id.ItemText);
                holer.img = (CircleImageView) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holer);
            } else
            {
                holer = (ViewHolderGrid) convertView.getTag();
            }
            // Applies the same phone masking as the click handler, so grid labels match the names
            // handed to the friend screen.
            String name = runners.get(position).getUserName();
            String phone = runners.get(position).getPhone();
            if (name.equals(phone)){
                String regEx="(\\d{3})\\d{4}(\\d{4})";
                String aa=runners.get(position).getUserName();
                String bb=aa.replaceAll(regEx,"$1SOCO$2");
                holer.name.setText(bb);
            }else {
                holer.name.setText(runners.get(position).getUserName());
            }

            // Avatars are fetched from the site's base URL plus the runner's path and resized to
            // 250 by 250 pixels for the circular image.
            Picasso.with(EngagementDetailActivity.this)
                    .load("http://203.0.113.10:8080/SOCOTS01_Site/"+runners.get(position).getUserAvatar())
                    .resize(250, 250)
                    .into(holer.img);
            return convertView;
        }
        /**
         * Holds the label and circular avatar of one grid cell so getView can fill them after
         * inflation.
         */
        class ViewHolderGrid
        {
            TextView name;
            CircleImageView img;
        }
    }
}
