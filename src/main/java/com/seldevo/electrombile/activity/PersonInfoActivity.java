/*
 * Lets the logged-in user view and edit their profile, which is held in the shared
 * BaseApplication.user object. initView binds the views, fills them from that object and sets up
 * the birthday picker, and initData wires each row to a picker, a sheet dialog or another
 * activity. Every edit ends in updateUserInfo(value, Action), which posts one changed field.
 * onRequestSuccess copies the returned fields back into BaseApplication.user and redraws the
 * screen. A new avatar comes from the camera or gallery: the result handler turns it into a file
 * path, upLoad sends that file, and the returned file URL is saved through updateUserInfo with
 * Action.avatar; the request codes passed to startActivityForResult select the branch in
 * onActivityResult.
 */
package com.seldevo.electrombile.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.netapi.AvatarRequestBean;
import com.seldevo.electrombile.pickview.TimePickerView;
import com.seldevo.electrombile.utils.ActionSheetDialog;
import com.seldevo.electrombile.utils.DateUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.utils.UploadUtil;
import com.seldevo.electrombile.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout linear_update_nickname, linear_update_sex, linear_update_birthday, linear_update_mark;
    private TextView tv_person_info_birthday, tv_person_info_usernick, tv_update_sex, tv_update_mark;
    private TextView tv_user_location, tv_user_industry, tv_user_phone;
    private CircleImageView img;
    /**
     * Holds the location handed to UserLocationActivity as its starting value, filled in onClick
     * just before that activity is launched.
     */
    private String strLocation = "";
    private File cropFile;
    private RelativeLayout changeimg;
    private Uri cameraUri;
    /**
     * Written when the camera is launched and read again in the 102 result branch, so it must
     * survive between the two calls.
     */
    private String imageFilePath = "";
    private RelativeLayout rv_location;
    private RelativeLayout rv_job_industry;

    /**
     * Picks the lookup by SDK level: below 19 it runs a plain MediaStore query, and from 19 on it
     * must also handle document URIs. Either path may return null when no file path is found.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        //如果是4.4及之后的版本
        if (Build.VERSION.SDK_INT < 19) {
            return getRealPathFromUri_Api11To18(context, contentUri);
        } else {
            return getRealPathFromUri_AboveApi19(context, contentUri);
        }
    }

    /**
     * Splits on the URI text: media-provider document URIs are resolved by ID against the external
     * images table, and any other URI is queried directly for its DATA column.
     */
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        //说明是4.4及以上的版本
        String filePath = null;
        String uriString = uri.toString();
        //我们要获取的类型uri和“com.android.providers.media.”一样，所以以此为条件，区分开来，提高兼容
        String pre_String = "com.android.providers.media.";
        // Plain substring test on the whole URI string, not a comparison of the authority alone.
        if (uriString.indexOf(pre_String) != -1) {
            System.out.println("包含");
            String wholeID = DocumentsContract.getDocumentId(uri);
            // 使用':'分割
            String id = wholeID.split(":")[1];
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = {id};
            // Selects only the DATA column of the one row whose _ID equals the number above.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // If no row matches, filePath stays null and the caller falls back to a cached copy.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            System.out.println("不包含");
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // The picked URI is queried as is; getColumnIndexOrThrow throws
                // IllegalArgumentException when the provider has no DATA column, and the finally
                // block still closes the cursor.
                cursor = context.getContentResolver().query(uri, proj,
                        null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * loadInBackground is called directly here, so the query runs on the calling thread rather
     * than through a loader.
     */
    private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri) {
        //11-18版本
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();

        // A null cursor gives a null path, for which the gallery result uploads a cached copy.
        if (cursor != null) {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return filePath;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_person_info);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("编辑资料");
        linear_update_nickname = (LinearLayout) findViewById(R.id.linear_update_nickname);
        linear_update_sex = (LinearLayout) findViewById(R.id.linear_update_sex);
        linear_update_birthday = (LinearLayout) findViewById(R.id.linear_update_birthday);
        linear_update_mark = (LinearLayout) findViewById(R.id.linear_update_mark);
        tv_person_info_birthday = (TextView) findViewById(R.id.tv_person_info_birthday);
        tv_person_info_usernick = (TextView) findViewById(R.id.tv_person_info_usernick);
        tv_update_sex = (TextView) findViewById(R.id.tv_update_sex);
        tv_update_mark = (TextView) findViewById(R.id.tv_update_mark);
        tv_user_location = (TextView) findViewById(R.id.user_location);
        rv_location = (RelativeLayout) findViewById(R.id.rv_location);
        rv_job_industry = (RelativeLayout) findViewById(R.id.rv_job_industry);
        changeimg = (RelativeLayout) findViewById(R.id.change_image);
        img = (CircleImageView) findViewById(R.id.account_img);
        tv_user_industry = (TextView) findViewById(R.id.user_industry);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);

        // The phone number is only shown; no row on this screen edits it.
        tv_user_phone.setText(BaseApplication.user.getPhone());


        // Year-month-day picker that opens on today's date and does not wrap around at the ends of
        // its ranges.
        timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        setSwipeBackEnable(false);

        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A date after now is refused with a toast and nothing is sent. Otherwise the
                // label changes at once and the same DateUtils.getTime string is sent as the
                // birthday.
                if (date.getTime() > System.currentTimeMillis()) {
                    showToast("出生日期不能大于当前日期");
                } else {
                    tv_person_info_birthday.setText(DateUtils.getTime(date));
                    updateUserInfo(DateUtils.getTime(date), Action.birthday);
                }
            }
        });

        // Fills every label from BaseApplication.user before any edit is made.
        updateUserInfo();

    }

    /**
     * Only redraws from BaseApplication.user and sends nothing. Sex 1 shows "男" and any other
     * value shows "女", so the -1 sent by toChoiceSex displays as female. The avatar is loaded from
     * the server prefix plus the stored path, resized to 250 by 250 and center-cropped.
     */
    private void updateUserInfo() {
        tv_person_info_birthday.setText(BaseApplication.user.getBirthday());
        tv_person_info_usernick.setText(BaseApplication.user.getUserName());
        tv_update_sex.setText(BaseApplication.user.getSex() == 1 ? "男" : "女");
        tv_update_mark.setText(BaseApplication.user.getUserDesc());
        tv_user_industry.setText(BaseApplication.user.getIndustry());
        tv_user_location.setText(BaseApplication.user.getAddress());
        Picasso.with(this).load("http://203.0.113.10:8080/SOCOTS01_Site/" + BaseApplication.user.getUserAvatar()).resize(250, 250).centerCrop().into(img);
    }

    /**
     * The parameter named avatar carries the new value for whichever field the action names; the
     * matching branch adds one userInfo key next to userId.
     */
    private void updateUserInfo(String avatar, Action action) {
        // Starts from the map returned by SignUtils.getParameters and adds the user ID so the
        // server knows whose record to change.
        Map<String, Object> map = SignUtils.getParameters();
        map.put("userInfo.userId", BaseApplication.user.getUserId());
        if (action == Action.birthday) {
            map.put("userInfo.birthday", avatar);
        }

        if (action == Action.sex) {
            map.put("userInfo.sex", avatar);
        }
        if (action == Action.nick) {
            map.put("userInfo.userName", avatar);
        }
        if (action == Action.mark) {
            map.put("userInfo.userDesc", avatar);
        }
        if (action == Action.avatar) {
            map.put("userInfo.userAvatar", avatar);
            // The new avatar is drawn from its URL before the server has answered.
            Picasso.with(this).load("http://203.0.113.10:8080/SOCOTS01_Site/" + avatar).resize(250, 250).centerCrop().into(img);
        }
        if (action == Action.address) {
            map.put("userInfo.address", avatar);
        }
        if (action == Action.industry) {
            map.put("userInfo.industry", avatar);
        }

        // The map is stored on the shared RequestAction constant and then sent; the handlers below
        // match on this same action.
        RequestAction.SOCOTS_UPDATE_USER_INFO_TEST.parameter.setParameters(map);
        sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_UPDATE_USER_INFO_TEST);
    }

    /**
     * Copies birthday, sex, avatar, address and industry from the response into the shared user
     * and redraws. Name and description are not copied here, so their labels show whatever
     * BaseApplication.user already holds.
     */
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_TEST:
                showToast("修改成功");
                UserInfoVo userInfoVo = (UserInfoVo) success.getResultContent();
                BaseApplication.user.setBirthday(userInfoVo.getBirthday());
                BaseApplication.user.setSex(userInfoVo.getSex());
                BaseApplication.user.setUserAvatar(userInfoVo.getUserAvatar());
                BaseApplication.user.setAddress(userInfoVo.getAddress());
                BaseApplication.user.setIndustry(userInfoVo.getIndustry());
                updateUserInfo();
                break;
        }
    }

    /**
     * Only shows a toast; labels that were set before the request are left as they are.
     */
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_TEST:
                showToast("修改失败");
                break;
        }
    }


    @Override
    protected void initData() {
        // Opens the description editor with request code 21; its result only redraws from the
        // shared user.
        linear_update_mark.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivityForResult(UpdateMarkActivity.class, 21);
            }
        });
        changeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-item sheet: the first item captures a photo to a file (result 102) and the
                // second opens the gallery (result 103).
                new ActionSheetDialog(PersonInfoActivity.this).builder().setTitle("上传头像").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera writes to a fixed file at the root of external storage, so
                        // each capture replaces the last one; the path is kept for the 102 branch
                        // to read.
                        imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/filename.jpg";
                        File temp = new File(imageFilePath);
                        Uri imageFileUri = Uri.fromFile(temp);
                        cameraUri = imageFileUri;
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(it, 102);
                    }
                }).addSheetItem("相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 激活系统图库，选择一张图片
                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent1, 103);
                    }
                }).show();
            }
        });
        // These four rows are dispatched by view ID in onClick(View) below.
        linear_update_sex.setOnClickListener(this);
        linear_update_birthday.setOnClickListener(this);
        rv_location.setOnClickListener(this);
        rv_job_industry.setOnClickListener(this);

        // Opens the nickname editor with request code 22, handled the same way as 21.
        linear_update_nickname.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivityForResult(UpdateNickActivity.class, 22);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_update_birthday:
                timePickerView.show();
                break;
            case R.id.linear_update_sex:
                toChoiceSex();
                break;
            case R.id.rv_location:
                Intent i = new Intent(this, UserLocationActivity.class);
                // An empty label sends "北京-东城区" as the starting location; otherwise the current
                // label text is passed.
                if (tv_user_location.getText().toString().equals("")) {
                    strLocation = "北京-东城区";
                } else {
                    strLocation = tv_user_location.getText().toString();
                }

                i.putExtra("location", strLocation);
                startActivityForResult(i, 23);
                break;
            case R.id.rv_job_industry:
                Intent i1 = new Intent(this, IndustryActivity.class);
                // The current industry text goes to IndustryActivity under the key "内容"; the
                // choice comes back under "industry" with code 998.
                i1.putExtra("内容", tv_user_industry.getText());
                startActivityForResult(i1, 998);
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results other than RESULT_OK are ignored, so a cancelled capture or pick changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:// 上传拍照的图片
                    if (resultCode == RESULT_OK) {
                        // Decodes the file the camera wrote for a local preview and uploads that
                        // same file.
                        Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);
                        Log.e("test", "拍照" + imageFilePath + "");
                        upLoad(imageFilePath);
                        img.setImageBitmap(bmp);
                    }

                    break;
                case 103:// 上传相册图片
                    ContentResolver resolver = getContentResolver();
                    try {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        // The bitmap is loaded first so that it can be written to the cache when
                        // no real path is found.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);// 显得到bitmap图片
                        String realPath = getRealPathFromUri(this, originalUri);
                        if (realPath == null) { // 图库未给出文件路径(如云端图片): 存为缓存文件再上传
                            realPath = new File(getCacheDir(), "avatar.jpg").getPath();
                            // JPEG at quality 100; try-with-resources closes the stream before the
                            // file is uploaded.
                            try (FileOutputStream out = new FileOutputStream(realPath)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                        }
                        upLoad(realPath);
                        // The preview shows the picked URI directly instead of waiting for the
                        // server's copy.
                        img.setImageURI(originalUri);
                        Log.e("test", "图库" + realPath + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case 21:
                case 22:
                    updateUserInfo();
                    break;
                case 23:
                    // The value "1" is taken to mean no choice was made: nothing is sent and the
                    // label is kept. Any other value is saved and shown.
                    if (!data.getStringExtra("location").equals("1")) {
                        String location = data.getStringExtra("location");
                        updateUserInfo(location, Action.address);
                        tv_user_location.setText(location);
                    }
                    break;
                // Result of the crop started by startPhotoZoom.
                case 222:
                    getImageToView(data);
                    break;
                case 998:
                    String industry = data.getStringExtra("industry");
                    updateUserInfo(industry, Action.industry);
                    tv_user_industry.setText(industry);
                    break;
            }
        }
    }

    /**
     * Drops Picasso's cached image for the current avatar URL so the next load fetches it again.
     * It then posts the file as the "imgFile" form part with dirType "1". On success the returned
     * file URL is saved through updateUserInfo with Action.avatar.
     */
    private void upLoad(String realPath) {
        Picasso.with(this).invalidate("http://203.0.113.10:8080/SOCOTS01_Site/" + BaseApplication.user.getUserAvatar());
        Log.e("test", "上传图片" + BaseApplication.user.getUserAvatar());
        File file = new File(realPath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file content is sent with the multipart/form-data media type as its part type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);//表单类型
        builder.addFormDataPart("imgFile", file.getName(), requestBody);
        builder.addFormDataPart("dirType", "1");
        List<MultipartBody.Part> parts = builder.build().parts();

        UploadUtil.uploadMemberIcon(parts).enqueue(new Callback<AvatarRequestBean>() {
            @Override
            public void onResponse(Call<AvatarRequestBean> call, Response<AvatarRequestBean> response) {
                // A response with no body goes to the same failure toast as a network error.
                if (response.body() == null) { // HTTP 错误状态: 没有回复体
                    onFailure(call, null);
                    return;
                }
                updateUserInfo(response.body().getfileUrl(), Action.avatar);
                Log.e("test", "返回结果" + response.body().getfileUrl());
                // Constant.change is set only after an upload succeeds, for other code that reads
                // it.
                Constant.change = true;
            }

            @Override
            public void onFailure(Call<AvatarRequestBean> call, Throwable t) {
                showToast("修改失败");
            }
        });
    }

    /**
     * The first item sends "1" and shows "男", and the second sends "-1" and shows "女". This
     * matches the display rule in updateUserInfo(), where only 1 shows as male.
     */
    private void toChoiceSex() {
        showSheetDialog("修改性别", "男", "女", new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                updateUserInfo(String.valueOf(1), Action.sex);
                tv_update_sex.setText("男");
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                updateUserInfo(String.valueOf(-1), Action.sex);
                tv_update_sex.setText("女");
            }
        });
    }

    /**
     * Created in initView and shown from onClick, so initView must run before any row is tapped.
     */
    private TimePickerView timePickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject is called after super.onCreate.
        ButterKnife.inject(this);
    }


    /**
     * Chooses which userInfo key updateUserInfo adds to the request.
     */
    public enum Action {
        birthday, sex, nick, mark, avatar, lat, lng, address, industry
    }

    /**
     * Starts the system crop activity for a 1:1 square of 534 by 534 pixels written to a temporary
     * URI. With return-data set, the bitmap also comes back in the result extras, which the 222
     * branch hands to getImageToView.
     */
    public void startPhotoZoom(Uri uri) {
        String IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().toString() + "/123/temp.jpg";//temp file
        Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 534);
        intent.putExtra("outputY", 534);
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", "PNG");// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);


        startActivityForResult(intent, 222);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void getImageToView(Intent data) {
        // With no extras nothing is uploaded. Otherwise the file at cropFile is sent, not the
        // bitmap returned in the extras.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            new BitmapDrawable(getResources(), photo);

            upLoad(cropFile.toString());
        }
    }

}
