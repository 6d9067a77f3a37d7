/*
 * Same message list as PushMsgActivity, filled from three fixed in-memory messages instead of the
 * database and without any user filter. Their times are already display text and are shown as they
 * are. No item decoration is drawn, because addItemDecoration is overridden with an empty body.
 */
package com.seldevo.electrombile.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleListActivity;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;
import com.seldevo.electrombile.bean.PushMsgVo;

import java.util.ArrayList;
import java.util.List;

public class PushMsgActivityExper extends BaseTitleListActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_push_msg);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("消息");
        // The list is fixed in memory, so refresh and load-more are turned off.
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
        // The third constructor argument is already display text; initItemData shows it unchanged.
        List<PushMsgVo> pushMsgVos = new ArrayList<>();
        pushMsgVos.add(new PushMsgVo(1, "报警异常", "2016/5/13 10:40"));
        pushMsgVos.add(new PushMsgVo(2, "温度过高", "2016/5/14 12:40"));
        pushMsgVos.add(new PushMsgVo(3, "防盗异常", "2016/5/15 15:40"));
        if (pushMsgVos != null) {
            // Marks the empty state loaded before adding the three items.
            emptyLoadSuccess();
            addAll(pushMsgVos);
        }
        notifyDataChange();
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ListViewHolder(itemView);
    }

    /**
     * The empty body ignores every decoration passed in, so the rows are drawn without any.
     */
    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_push_msg_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        PushMsgVo pushMsgVo = (PushMsgVo) data.get(position);
        viewHolder.tv_push_msg_content.setText(pushMsgVo.getMsgContent());
        // Unlike PushMsgActivity, the time is not parsed as milliseconds but shown exactly as
        // stored.
        viewHolder.tv_push_msg_createtime.setText(pushMsgVo.getCreateTime());
    }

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
