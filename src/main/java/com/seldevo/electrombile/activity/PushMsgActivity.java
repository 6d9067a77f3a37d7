/*
 * Lists push messages stored locally with LitePal, keeping only rows whose userId equals the
 * logged-in user's. The list neither refreshes nor loads more, since all data is read once in
 * initData. Each row shows the message content and its creation time, converted from a millisecond
 * string to year/month/day hour:minute.
 */
package com.seldevo.electrombile.activity;

import android.view.View;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleListActivity;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.PushMsgVo;
import com.seldevo.electrombile.utils.DateUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PushMsgActivity extends BaseTitleListActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_push_msg);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("消息");
        // Refresh and load-more are disabled because the data comes from a single local read.
        setEnableSwipeRefresh(false);
        bindEmptyView(recyclerView);
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the stored messages of every user and lists only the current user's.
        List<PushMsgVo> pushMsgVos = DataSupport.findAll(PushMsgVo.class);
        // When the query returns a list, the empty state is marked loaded before the matching rows
        // are added.
        if (pushMsgVos != null) {
            emptyLoadSuccess();
            for (PushMsgVo pushMsgVo : pushMsgVos) {
                if (pushMsgVo.getUserId() == BaseApplication.user.getUserId()) addOne(pushMsgVo);
            }
        }
        // Runs in every case, so the list always redraws after loading.
        notifyDataChange();
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ListViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_push_msg_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        PushMsgVo pushMsgVo = (PushMsgVo) data.get(position);
        // Text is set only for rows that belong to the current user, matching the filter applied
        // in initData.
        if (pushMsgVo.getUserId() == BaseApplication.user.getUserId()) {
            viewHolder.tv_push_msg_content.setText(pushMsgVo.getMsgContent());
            // createTime holds epoch milliseconds as text, so it is parsed with Long.valueOf
            // before formatting.
            viewHolder.tv_push_msg_createtime.setText(DateUtils.format(Long.valueOf(pushMsgVo.getCreateTime()), "yyyy/MM/dd HH:mm"));
        }
    }

    /**
     * initItemView looks up the two text views of the message item layout.
     */
    class ListViewHolder extends BaseViewHolder {
        TextView tv_push_msg_content;
        TextView tv_push_msg_createtime;

        public ListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View view) {
            tv_push_msg_content = (TextView) view.findViewById(R.id.tv_push_msg_content);
            tv_push_msg_createtime = (TextView) view.findViewById(R.id.tv_push_msg_createtime);
        }
    }
}
