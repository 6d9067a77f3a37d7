/*
 * Customises the chat screen: it registers itself as the chat helper, stamps each outgoing message
 * with the sender's nickname, id and avatar URL, and reads those same attributes back from
 * incoming messages. Clicking an avatar fetches that user's profile over Retrofit and opens the
 * friend-detail screen with it. Long-pressing an avatar mentions that user. Text messages flagged
 * as voice or video calls are mapped to custom row type numbers, and a local file or image can be
 * picked from the extend menu.
 */
package com.seldevo.electrombile.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.seldevo.electrombile.HuanXin.MySharedPreferencesUtils;
import com.seldevo.electrombile.activity.FriendDetailActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.FriendUserInfo;
import com.seldevo.electrombile.netapi.ApplyFriends;
import com.seldevo.electrombile.utils.SignUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 通信界面
 *
 */
public class MyChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
	//聊天扩展的case值
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	/**
	 * Extend-menu item ids; only REQUEST_CODE_SELECT_FILE is tested in onExtendMenuItemClick, and
	 * ITEM_FILE shares its value 12, so an item with id 12 takes the file-picking branch.
	 */
	private static final int ITEM_VIDEO = 11;
	private  static final int ITEM_FILE = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private static final int ITEM_VIDEO_CALL = 14;
	private static final int ITEM_RED_PACKET=16;
	private static final int ITEM_TRANSFER_PACKET=17;

	//语音和视频通话显示信息
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
	/**
	 * Row type values returned by getCustomChatRowType; 0 there means the message has none of
	 * these types, and all values stay below the count of 12 the provider reports.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;


	private boolean isRobot;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpView() {
		// The helper is registered before the base setup runs, so it is already in place for
		// whatever that setup wires up.
		setChatFragmentListener(this);

		super.setUpView();
		//单聊时用传入的昵称作标题
		if (chatType == EaseConstant.CHATTYPE_SINGLE) {
			// Only single chats take their title from the hosting activity's "userNickname" extra;
			// when the extra is absent, the title from the base setup stays.
			Intent intent =getActivity().getIntent();

			if (intent != null) {
				if (intent.getStringExtra("userNickname") != null) {
					titleBar.setTitle(intent.getStringExtra("userNickname"));
				}
			}

		}
	}

	//扩展消息属性，例如环信头像、昵称等
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// Requires a logged-in BaseApplication.user; the "username", "userId" and "headImageUrl"
		// keys set here are the ones onMessageReceived reads on the receiving side.
		message.setAttribute("username", BaseApplication.user.getHuanXinNickName());

		message.setAttribute("userId", BaseApplication.user.getHuanXinUserName());
		//设置头像
		String url = (String)MySharedPreferencesUtils.getParam(getActivity().getApplicationContext(),"userHeadImg","");
		message.setAttribute("headImageUrl", url);
		Log.e("message发送",message.getUserName());
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new CustomChatRowProvider();
	}

	@Override
	public void onEnterToChatDetails() {
	}

	//点击头像触发监听事件
	@Override
	public void onAvatarClick(final String username) {
		//进入好友详情页
		Map<String, Object> parameters = SignUtils.getParameters1(username, BaseApplication.user.getUserId());
		// The two values from getSignAndTime are passed to getCall1 in index order (0 then 1),
		// together with the clicked username and the current user's id.
		List<String> signAndTime= SignUtils.getSignAndTime(parameters);
		// A new Retrofit client is built on every avatar click, with its base URL resolved through
		// RequestUrls.url and JSON parsed by Gson.
		Retrofit retrofit=new Retrofit.Builder()
				.baseUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/"))
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		ApplyFriends service=retrofit.create(ApplyFriends.class);
		Call<FriendUserInfo> call=service.getCall1(username,signAndTime.get(0),signAndTime.get(1),BaseApplication.user.getUserId());
		call.enqueue(new Callback<FriendUserInfo>() {
			@Override
			public void onResponse(Call<FriendUserInfo> call, Response<FriendUserInfo> response) {
				// The chat may have been left while the request ran: then nothing is shown.
				if (getActivity() == null) {
					return;
				}
				// A detail screen opens only when both the body and its inner result object are
				// present; otherwise a "no user info" toast is shown.
				if(response.body()!=null && response.body().getObject()!=null){
					FriendUserInfo.Result result=response.body().getObject();
					Intent intent=new Intent(getActivity(), FriendDetailActivity.class);
					// The profile's avatar path is relative, so it is prefixed with the site path,
					// and the numeric user id is sent as a string.
					intent.putExtra("imgUrl","http://203.0.113.10:8080/SOCOTS01_Site/"+result.getUserAvatar());
					intent.putExtra("name",result.getUserName());
					intent.putExtra("fid",String.valueOf(result.getUserId()));
					intent.putExtra("address",result.getAddress());
					intent.putExtra("industry",result.getIndustry());
					intent.putExtra("huanXinId",result.getHuanXinUserName());
					intent.putExtra("describe",result.getUserDesc());
					intent.putExtra("phone",result.getPhone());
					intent.putExtra("status",result.getStatus());
					intent.putExtra("hidden","1");
					intent.putExtra("remark",result.getHuanXinNickName());
					startActivity(intent);
				}else {
					Toast.makeText(getActivity(), "无当前用户信息", Toast.LENGTH_SHORT).show();
				}
			}

			// A network failure is ignored, so the click shows nothing.
			@Override
			public void onFailure(Call<FriendUserInfo> call, Throwable t) {
			}
		});
	}

	@Override
	public void onAvatarLongClick(String username) {
		// The base fragment's mention insertion handles the long-pressed username.
		inputAtUsername(username);
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件，这里不做覆盖，如需覆盖，return true
		return false;
	}

	//环信
	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// The base handling runs first, and the loop then reads the sender attributes, with each
		// missing key defaulting to "".
		super.onMessageReceived(messages);
		for(EMMessage message:messages){

			String userName=message.getStringAttribute("username","");
			String userId=message.getStringAttribute("userId","");
			String userPic=message.getStringAttribute("headImageUrl","");
			String hxIdFrom = message.getFrom();
			System.out.println("接收到的用户名：1"+userName+"接收到的id："+userId+"头像："+userPic);
			EaseUser easeUser = new EaseUser(hxIdFrom);
			easeUser.setAvatar(userPic);
			easeUser.setNickname(userName);

		}
	}

	//消息气泡上长按事件
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
	}


	//自定义发送扩展点击监听事件
	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		//在这里通过判断item的id来弹出自定义item...
		switch (itemId) {
			case REQUEST_CODE_SELECT_FILE: //选择文件
				selectFileFromLocal();
				break;
		}
		// false is returned for every item id, including the file branch.
		return false;
	}

	protected void selectFileFromLocal(){
		Intent intent;
		// Below API 19 any openable content can be picked; from 19 on, the picker shows images
		// from external media. Either way, the result comes back under request code 12.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	//发送消息type
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider{
		@Override
		public int getCustomChatRowTypeCount() {
			// Reports 12 custom row types; the values actually returned range from 0 to 4.
			return 12;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// For example, a received text message with is_voice_call true gives 2, and a sent one
			// with is_video_call true gives 3. The voice flag is checked first, and any non-text
			// or plain text message gives 0.
			if(message.getType() == EMMessage.Type.TXT){
				if (message.getBooleanAttribute("is_voice_call", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
				}else if(message.getBooleanAttribute("is_video_call", false)){
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
				}

			}
			return 0;
		}
		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			// No custom row view is built for any message.
			return null;
		}
	}
}
