/*
 * Hosts the conversation list fragment and handles its item events. A tap opens ChatUiActivity
 * with the conversation id as userId, plus a chat type: group when the type name is "GroupChat"
 * and single otherwise. A long-press stores the conversation in emConversation and asks whether to
 * delete it. On confirm, the conversation is deleted; a group conversation also has its messages
 * blocked on a background thread. The list is then refreshed after one second. emConversation is
 * shared by the long-press handler, the confirm handler and networkTask.
 */
package com.seldevo.electrombile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.seldevo.electrombile.HuanXin.EaseConversationListFragment;
import com.seldevo.electrombile.HuanXin.MyConversationListFragment;
import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.Chat.ChatUiActivity;
import com.seldevo.electrombile.bean.ChatList;
import com.seldevo.electrombile.view.AlertDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends AppCompatActivity {
    private List<ChatList> chatLists = new ArrayList<>();

    private EaseContactListFragment easeContactListFragment;
    private EaseConversationListFragment chatListFragment;
    private ImageView imback;
    private ProgressDialog mDialog;
    private EaseTitleBar titleBar;
    /**
     * Holds the most recently long-pressed conversation. Both the confirm handler and networkTask
     * read it when they run.
     */
    private EMConversation emConversation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatui);

        chatListFragment = new MyConversationListFragment();
        chatListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                Intent intent = new Intent(ChatListActivity.this, ChatUiActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                int chatType = EaseConstant.CHATTYPE_SINGLE;
                // Only a type whose name is "GroupChat" opens as a group chat; every other type
                // opens as a single chat.
                if (conversation.getType().toString().equals("GroupChat")) {
                    chatType = EaseConstant.CHATTYPE_GROUP;
                }
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            }
        });
        chatListFragment.setConversationListItemLongClickListener(new EaseConversationListFragment.EaseConversationListItemLongClickListener() {
            @Override
            public void onListItemLongClicked(EMConversation conversation) {
                emConversation = conversation;
                new AlertDialog(ChatListActivity.this).builder()
                        .setTitle("删除会话")
                        .setMsg("是否删除该会话?")
                        .setPositiveButton("确定", new View.OnClickListener() {


                            @Override
                            public void onClick(View v) {
                                chatListFragment.deleteConversation(emConversation.conversationId());
                                if (emConversation.getType().toString().equals("GroupChat")) {
                                    // Blocking group messages runs on its own thread because it is
                                    // a network call.
                                    new Thread(networkTask).start();
                                }

                                // The Handler is created on the main thread in this click handler,
                                // so refresh runs there 1000 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatListFragment.refresh();
                                    }
                                }, 1000);


                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {


                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
        // The fragment is added to the container each time onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.ec_layout_container, chatListFragment).commit();
    }

    //处理群屏蔽线程
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Reads emConversation when the thread runs, not when it was started.
                EMClient.getInstance().groupManager().blockGroupMessage(emConversation.conversationId());
            } catch (Exception e) {
                // Failures are only logged; the conversation has already been deleted by then.
                Log.e("屏蔽失效", e.toString());
            }
        }
    };

}
