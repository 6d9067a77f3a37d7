// Stand-in for the EaseUI kit of the Hyphenate chat SDK (needs its server and sign-in; not served here): the chat screen,
// built in code: a title bar, the conversation's messages (sender and text a row), an input box and a "发送" button.
// Arguments: EaseConstant.EXTRA_USER_ID (the other user or the group id) and EXTRA_CHAT_TYPE.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {
	private static final int ID_AVATAR = 1;
	private static final int ID_BUBBLE = 2;

	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected EMConversation conversation;
	protected ListView messageList;
	protected EditText inputText;
	protected EaseChatFragmentHelper chatFragmentHelper;
	protected EaseCustomChatRowProvider chatRowProvider;
	private final MessageAdapter adapter = new MessageAdapter();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Builds a text-only screen in code, unlike EaseUI, which inflates its own layout with an
	 * input menu and an extend menu; with no extend menu here, onExtendMenuItemClick is never
	 * called.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new com.hyphenate.easeui.widget.EaseTitleBar(context);
		root.addView(titleBar);
		messageList = new ListView(context);
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputBar = new LinearLayout(context);
		inputText = new EditText(context);
		inputText.setHint("输入消息");
		inputBar.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString();
				if (content.trim().length() > 0) {
					inputText.setText("");
					sendTextMessage(content);
				}
			}
		});
		inputBar.addView(send);
		root.addView(inputBar);
		return root;
	}

	@Override
	protected void initView() {
		fragmentArgs = getArguments();
		chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
	}

	@Override
	protected void setUpView() {
		// The raw id is the title even in a group chat, where EaseUI shows the group's name.
		titleBar.setTitle(toChatUsername);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (chatType != EaseConstant.CHATTYPE_SINGLE) {
			titleBar.setRightLayoutVisibility(View.VISIBLE);
			titleBar.setRightLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatFragmentHelper != null) {
						chatFragmentHelper.onEnterToChatDetails();
					}
				}
			});
		}
		if (chatFragmentHelper != null) {
			chatRowProvider = chatFragmentHelper.onSetCustomChatRowProvider();
		}
		// chatType 1/2/3 与 EMConversationType 同序
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				EMConversation.EMConversationType.values()[chatType - 1], true);
		messageList.setAdapter(adapter);
		refreshList();
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(this);
		if (conversation != null) {
			refreshList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	protected void refreshList() {
		conversation.markAllMessagesAsRead();
		adapter.messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		messageList.setSelection(adapter.getCount() - 1);
	}

	private void postRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && conversation != null) {
					refreshList();
				}
			}
		});
	}

	protected void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	protected void sendMessage(EMMessage message) {
		message.setChatType(EMMessage.ChatType.values()[chatType - 1]);
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		if (message.status() == EMMessage.Status.FAIL) {
			Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
		}
		refreshList();
	}

	/** 群聊中在输入框里 @ 该用户 */
	protected void inputAtUsername(String username) {
		if (chatType == EaseConstant.CHATTYPE_GROUP && !username.equals(EMClient.getInstance().getCurrentUser())) {
			inputText.append("@" + nickname(username) + " ");
		}
	}

	private static String nickname(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		EaseUser user = provider == null ? null : provider.getUser(username);
		return user != null && user.getNickname() != null ? user.getNickname() : username;
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
			if (id != null && id.equals(toChatUsername)) {
				postRefresh();
			}
		}
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
		postRefresh();
	}

	private class MessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
		List<EMMessage> messages = new ArrayList<>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			if (chatRowProvider != null && chatRowProvider.getCustomChatRowType(message) > 0) {
				EaseChatRow row = chatRowProvider.getCustomChatRow(message, position, this);
				if (row != null) {
					return row;
				}
			}
			LinearLayout row;
			if (convertView == null || convertView instanceof EaseChatRow) {
				row = new LinearLayout(parent.getContext());
				row.setPadding(16, 8, 16, 8);
				for (int id = ID_AVATAR; id <= ID_BUBBLE; id++) {
					TextView view = new TextView(parent.getContext());
					view.setId(id);
					view.setPadding(8, 8, 8, 8);
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
					row.addView(view);
				}
			} else {
				row = (LinearLayout) convertView;
			}
			row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
			TextView avatar = (TextView) row.getChildAt(0);
			TextView bubble = (TextView) row.getChildAt(1);
			avatar.setTag(message);
			bubble.setTag(message);
			avatar.setText(nickname(message.getFrom()) + "：");
			// Bodies other than text leave the bubble empty in this stub, while EaseUI draws its
			// own rows for images, voice, location, video and files.
			bubble.setText(message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
			return row;
		}

		@Override
		public void onClick(View v) {
			EMMessage message = (EMMessage) v.getTag();
			if (chatFragmentHelper == null) {
				return;
			}
			if (v.getId() == ID_AVATAR) {
				chatFragmentHelper.onAvatarClick(message.getFrom());
			} else {
				chatFragmentHelper.onMessageBubbleClick(message);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			EMMessage message = (EMMessage) v.getTag();
			if (chatFragmentHelper != null) {
				if (v.getId() == ID_AVATAR) {
					chatFragmentHelper.onAvatarLongClick(message.getFrom());
				} else {
					chatFragmentHelper.onMessageBubbleLongClick(message);
				}
			}
			return true;
		}
	}
}
