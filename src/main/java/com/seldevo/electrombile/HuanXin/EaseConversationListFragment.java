/*
 * Shows the signed-in user's chat conversations in a ListView built in code, whose ArrayAdapter
 * reads the conversations list held by this fragment. refresh runs on every onResume: it refills
 * that list from the chat SDK's conversations that have a last message, sorts them newest first
 * and notifies the adapter. A click or long click hands the conversation at that row to its
 * listener, if one is set. deleteConversation changes only the SDK side, so the row goes away on
 * the next refresh.
 */
package com.seldevo.electrombile.HuanXin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表: 当前用户的会话按最后一条消息时间倒序, 显示会话id(未读数)和最后一条消息; 点击、长按交给设置的监听
 */
public class EaseConversationListFragment extends Fragment {
    /**
     * Backing list of the adapter; refresh clears and refills this same instance, so the adapter
     * never needs a new list.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<EMConversation> adapter;
    private EaseConversationListItemClickListener listItemClickListener;
    private EaseConversationListItemLongClickListener listItemLongClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public interface EaseConversationListItemLongClickListener {
        void onListItemLongClicked(EMConversation conversation);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    public void setConversationListItemLongClickListener(EaseConversationListItemLongClickListener listener) {
        listItemLongClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Uses simple_list_item_2 with text1 as ArrayAdapter's text field; getView below sets both
        // lines itself.
        adapter = new ArrayAdapter<EMConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMConversation conversation = getItem(position);
                // Never null here, because refresh admits only conversations that have a last
                // message.
                EMMessage last = conversation.getLastMessage();
                // The title is the conversation id plus the unread count when above zero, so id
                // "a" with 3 unread shows "a (3)". The second line shows only text bodies and
                // stays empty for other body types.
                int unread = conversation.getUnreadMsgCount();
                ((TextView) view.findViewById(android.R.id.text1)).setText(conversation.conversationId() + (unread > 0 ? " (" + unread + ")" : ""));
                ((TextView) view.findViewById(android.R.id.text2)).setText(last.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemLongClickListener != null) {
                    listItemLongClickListener.onListItemLongClicked(conversations.get(position));
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void deleteConversation(String conversationId) {
        // The true flag asks the SDK to remove the stored messages as well; call refresh to drop
        // the row.
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
    }

    public void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without messages are skipped, which also keeps null last messages out
            // of the comparator and getView.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are reversed to put the newest first: times 2000 and 1000 put the
                // 2000 conversation on top.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // refresh is public and may run before onCreateView has built the adapter; the list is
        // still filled and is shown once the view exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
