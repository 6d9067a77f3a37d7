/*
 * Collects a new group run and posts it to the server: title, scene, start and end time, start
 * place, destination, description and a people limit. Start place, destination and description
 * return from other screens through onActivityResult under request codes 2333, 666 and 999. The
 * scene comes from a wheel dialog into index, and the times from two pickers, with the accepted
 * start kept in date1 to bound the end picker. Submitting works only while the agreement box is
 * ticked, and checks required fields, then end strictly after start, then at least two people;
 * replies arrive in onRequestSuccess or onRequestFailure.
 */
package com.seldevo.electrombile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.pickview.CustomDatePicker;
import com.seldevo.electrombile.pickview.TimePickerView;
import com.seldevo.electrombile.utils.DateUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.WheelView;
import com.hyphenate.chat.EMClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for the scene, description, start-time and end-time rows; the other
 * views get anonymous listeners in initView.
 */
public class CreateEngagementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CreateEngagementActivity.class.getSimpleName();
    private RelativeLayout rl_create_edit;
    private RelativeLayout rl_create_scene;
    private RelativeLayout mapcenter;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private RelativeLayout rl_destination;
    private TextView start_time;
    private TextView end_time;
    private TextView protocol;
    private TextView scene_name;
    private TextView addengagement;
    private TextView create_instruction;
    private TextView scene_img;
    private LinearLayout iv_back;
    private EditText themetitle;
    private EditText limitpeople;
    private CheckBox checkBox;
    private EditText startlocation;
    private EditText destination;
    private TimePickerView timePickerView;
    private TimePickerView timePickerView1;
    private CustomDatePicker customDatePicker;
    /**
     * Last start time accepted by the start picker, used as the end picker's lower bound; until a
     * start is picked it holds the moment this object was created.
     */
    private Date date1 = new Date();
    /**
     * Shared pattern for the initial label text and for parsing both labels at submit, so whatever
     * DateUtils.getTime writes must also parse with this pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
    /**
     * date2 and date3 hold the start and end parsed at submit; they are only compared, and the
     * request sends the label text instead.
     */
    private Date date2 = new Date();
    private Date date3 = new Date();
    /**
     * Scene id sent as aboutRun.sceneId; the default 0 blocks submission, and confirming the scene
     * dialog always leaves a value from 1 to 7.
     */
    private int index;
    /**
     * Seven wheel labels; the confirm handler falls back to the first one, with index 1, when
     * index is outside 1 to 7.
     */
    private static final String[] SCENES = new String[]{"公益", "郊游", "聚餐", "跨界", "其他", "刷街", "夜跑"};
    /**
     * Description text, set only from the EditInstructionActivity result; it stays null until
     * then, which fails the submit check.
     */
    private String instruction;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_create_engagement);
    }

    @Override
    protected void initView() {
        iv_back = (LinearLayout) findViewById(R.id.ic_create_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //约跑协议
        protocol = (TextView) findViewById(R.id.tv_engagement_protocol);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateEngagementActivity.this, DisclaimerActivity.class);
                // DisclaimerActivity reads the extra named 0, and value 1 selects the page it
                // loads for that case.
                i.putExtra("0","1");
                startActivity(i);
            }
        });

        scene_name = (TextView) findViewById(R.id.scene_name);
        rl_create_edit = (RelativeLayout) findViewById(R.id.rl_create_edit);
        // Clicks on the description, time and scene rows are handled by the switch in onClick
        // below.
        rl_create_edit.setOnClickListener(this);

        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_start_time.setOnClickListener(this);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_end_time.setOnClickListener(this);

        rl_create_scene = (RelativeLayout) findViewById(R.id.create_scene);
        rl_create_scene.setOnClickListener(this);

        scene_img = (TextView) findViewById(R.id.scene_img);

        create_instruction = (TextView) findViewById(R.id.creat_instruction);

        addengagement = (TextView) findViewById(R.id.tv_add_engagement);
        // Starts in the same grey look that the checkbox listener restores when unticked; no click
        // listener is attached until the box is ticked.
        addengagement.setTextColor(Color.parseColor("#999999"));
        addengagement.setBackgroundColor(Color.parseColor("#666666"));

        themetitle = (EditText) findViewById(R.id.theme_title);

        //地图选点
        mapcenter = (RelativeLayout) findViewById(R.id.map_center);
        // Both this row and the start-location field open the map picker with request code 2333,
        // so either result fills startlocation.
        mapcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到地图选点界面
                startActivityForResult(MapChooseCenterActivity.class,2333);
            }
        });

        //选择出发地
        startlocation = (EditText) findViewById(R.id.start_location);
        startlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(MapChooseCenterActivity.class,2333);
            }
        });

        //选择目的地
        rl_destination = (RelativeLayout) findViewById(R.id.rl_destination);
        rl_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 666; a result code of 1 copies the destination extra into the
                // destination field.
                startActivityForResult(DestinationActivity.class,666);
            }
        });
        destination = (EditText) findViewById(R.id.destination_point);

        limitpeople = (EditText) findViewById(R.id.tv_limit_people);

        checkBox = (CheckBox) findViewById(R.id.cb_engagement_protocol);
        // Ticking attaches the submit listener and unticking removes it, so the button ignores
        // clicks while the agreement is unticked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    addengagement.setTextColor(Color.parseColor("#E5E5E5"));
                    addengagement.setBackgroundColor(Color.parseColor("#52C369"));
                    addengagement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //添加约跑
                            if (themetitle.getText().toString()!= null && !themetitle.getText().toString().trim().equals("") && startlocation.getText().toString().trim()!= null && !startlocation.getText().toString().trim().equals("") && instruction !=null && !instruction.equals("") && index!=0){
                                // A parse failure is only printed, and date2 and date3 then keep
                                // their earlier values.
                                try {
                                    date2 = sdf.parse(start_time.getText().toString());
                                    date3 = sdf.parse(end_time.getText().toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Strictly after: if both labels still show the initial time, they
                                // parse to the same minute and the end-time toast is shown.
                                if (date3.after(date2)){
                                    int number;
                                    try {
                                        // For example "3" passes, while "1" and "abc" both lead to
                                        // the people toast.
                                        number = Integer.parseInt(limitpeople.getText().toString().trim());
                                    } catch (NumberFormatException e) {
                                        //人数为空或不是数字时按不足两人处理
                                        number = 0;
                                    }
                                    if (number >= 2){
                                        // Sends the displayed text for the title, places, times
                                        // and maxPeople, the trimmed string rather than the parsed
                                        // number; BaseApplication.user must already be set for its
                                        // user id.
                                        Map<String, Object> params = SignUtils.getParameters();
                                        params.put("aboutRun.userId", BaseApplication.user.getUserId());
                                        params.put("aboutRun.title", themetitle.getText().toString().trim());
                                        params.put("aboutRun.departurePlace",startlocation.getText().toString().trim());
                                        params.put("aboutRun.destination", destination.getText().toString().trim());
                                        params.put("aboutRun.run_about", instruction);
                                        params.put("aboutRun.departureTime", start_time.getText().toString().trim());
                                        params.put("aboutRun.endTime", end_time.getText().toString().trim());
                                        params.put("aboutRun.maxPeople", limitpeople.getText().toString().trim());
                                        params.put("aboutRun.sceneId", index);
                                        // Parameters are stored on the shared request action
                                        // before sending, and the reply handlers below match on
                                        // this same action.
                                        RequestAction.SOCOTS_CREATE_ENGAGEMENT.parameter.setParameters(params);
                                        sendPostRequest(kong.class,RequestAction.SOCOTS_CREATE_ENGAGEMENT);
                                    }else {
                                        Toast.makeText(CreateEngagementActivity.this, "约跑人数不得小于两人", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    showToast("结束时间必须大于出发时间");
                                }
                            }else {
                                Toast.makeText(CreateEngagementActivity.this, "请检查约跑信息完整性以及人数上限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    addengagement.setTextColor(Color.parseColor("#999999"));
                    addengagement.setBackgroundColor(Color.parseColor("#666666"));
                    addengagement.setOnClickListener(null);
                }
            }
        });
        //设置出发与结束时间
        initDatePicker();
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds two non-cyclic pickers, one per time, both opening at the current moment, and fills
     * both labels with now in sdf's pattern; initView calls this last, after start_time and
     * end_time are found.
     */
    private void initDatePicker() {
        timePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);


        timePickerView1 = new TimePickerView(this, TimePickerView.Type.ALL);
        timePickerView1.setTime(new Date());
        timePickerView1.setCyclic(false);
        timePickerView1.setCancelable(true);

        setSwipeBackEnable(false);

        String now = sdf.format(new Date());
        start_time.setText(now);
        end_time.setText(now);

        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A start earlier than now is refused and the picker reopens; an accepted start
                // also becomes date1, the lower bound for the end picker.
                if (date.getTime() < new Date().getTime()) {
                    Toast.makeText(CreateEngagementActivity.this, "出发时间不得小于当前时间", Toast.LENGTH_LONG).show();
                    timePickerView.show();
                }else{
                    start_time.setText(DateUtils.getTime(date));
                    date1 = date;
                }
            }
        });


        timePickerView1.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Compared with date1, not with the start label, so before any start pick the
                // bound is date1's initial value; the submit handler checks the order again on the
                // parsed labels.
                if (date.getTime() < date1.getTime()) {
                    Toast.makeText(CreateEngagementActivity.this, "结束时间不得小于出发时间", Toast.LENGTH_LONG).show();
                    timePickerView1.show();
                }else{
                    end_time.setText(DateUtils.getTime(date));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_scene:
                LayoutInflater inflater = LayoutInflater.from(this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);

                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);

                // The wheel is given offset 2, and the index it reports is stored one lower, so a
                // reported 3 becomes index 2.
                wv.setOffset(2);
                wv.setItems(Arrays.asList(SCENES));
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        scene_name.setText(item);
                        index = selectedIndex - 1;
                    }
                });
                new AlertDialog.Builder(this)
                        .setTitle("选择场景")
                        .setView(outerView)
                        .setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm maps index 1 to 7 onto drawables s1 to s7; any other
                                // value, including 0 when the wheel reported nothing, resets index
                                // to 1 and the label to the first scene, which also lifts the
                                // index-0 block on submission.
                                if (index == 1){
                                    scene_img.setBackgroundResource(R.drawable.s1);
                                }else if(index == 2){
                                    scene_img.setBackgroundResource(R.drawable.s2);
                                }else if(index == 3){
                                    scene_img.setBackgroundResource(R.drawable.s3);
                                }else if(index == 4){
                                    scene_img.setBackgroundResource(R.drawable.s4);
                                }else if(index == 5){
                                    scene_img.setBackgroundResource(R.drawable.s5);
                                }else if(index == 6){
                                    scene_img.setBackgroundResource(R.drawable.s6);
                                }else if(index == 7){
                                    scene_img.setBackgroundResource(R.drawable.s7);
                                }else {
                                    index=1;
                                    scene_img.setBackgroundResource(R.drawable.s1);
                                    scene_name.setText("公益");
                                }
                            }
                        }).show();
                break;
            case R.id.rl_create_edit:
                // Passes the current description under the key 内容, which EditInstructionActivity
                // loads into its field; the result returns with request code 999.
                Intent i1 = new Intent(this, EditInstructionActivity.class);
                i1.putExtra("内容",create_instruction.getText());
                startActivityForResult(i1,999);
                break;
            case R.id.rl_start_time:
                timePickerView.show();
                break;
            case R.id.rl_end_time:
                timePickerView1.show();
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 999:
                // EditInstructionActivity returns an intent from every finish(), so instruction is
                // replaced even when the user leaves via back.
                instruction = data.getStringExtra("instruction");
                create_instruction.setText(instruction);
                break;
            case 2333:
                switch (resultCode){
                    case 1:
                        // Result code 1 copies the name extra into startlocation; any other result
                        // code leaves the field unchanged and only shows a toast.
                        startlocation.setText(data.getStringExtra("name"));
                        break;
                    default:Toast.makeText(this, "请点击列表选择出发地点", Toast.LENGTH_SHORT).show();break;
                }
                break;
            case 666:
                // Only result code 1 is handled, and DestinationActivity sets 1 in every finish().
                switch (resultCode){
                    case 1:
                        destination.setText(data.getStringExtra("destination"));
                        break;
                }
                break;
        }
    }
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_CREATE_ENGAGEMENT:
                // Status 201 is reported as a plain submit failure and every other status as a
                // network failure; super runs first either way.
                if (failure.getStatusCode() == 201) {
                    showToast("提交失败");
                }else{
                    showToast("网络故障，提交失败");
                }
                break;
            default:break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_CREATE_ENGAGEMENT:
                showToast("创建约跑成功");
                // One second later the joined-group list is fetched through the EMClient group
                // manager on a Handler of the current thread, and any exception is ignored;
                // finish() runs at once, without waiting for that refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
                finish();
                break;
            default:break;
        }
    }
}
