/*
 * Device warning push that is stored locally through LitePal, because it extends DataSupport, and
 * passed between components as a Parcelable. writeToParcel writes userId, msgContent and
 * createTime in that order, and the private Parcel constructor reads them back in the same order.
 */
package com.seldevo.electrombile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 设备预警推送消息(本地保存), createTime 为毫秒数的文本
 */
public class PushMsgVo extends DataSupport implements Parcelable {

    private int userId;
    private String msgContent;
    private String createTime;

    /**
     * No-argument constructor so that LitePal can create instances by reflection when it reads
     * rows back.
     */
    public PushMsgVo() {
    }

    public PushMsgVo(int userId, String msgContent, String createTime) {
        this.userId = userId;
        this.msgContent = msgContent;
        this.createTime = createTime;
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to go at the same position
     * in both methods.
     */
    private PushMsgVo(Parcel in) {
        userId = in.readInt();
        msgContent = in.readString();
        createTime = in.readString();
    }

    public static final Parcelable.Creator<PushMsgVo> CREATOR = new Parcelable.Creator<PushMsgVo>() {
        public PushMsgVo createFromParcel(Parcel source) {
            return new PushMsgVo(source);
        }

        public PushMsgVo[] newArray(int size) {
            return new PushMsgVo[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null msgContent or createTime is written by writeString and comes back as null from
        // readString.
        dest.writeInt(userId);
        dest.writeString(msgContent);
        dest.writeString(createTime);
    }
}
