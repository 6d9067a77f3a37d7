/*
 * A LitePal DataSupport model that is also Parcelable, pairing an int userId with a list of
 * PushMsgVo. writeToParcel writes userId and then the typed list. The private Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.seldevo.electrombile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PushMsgListVo extends DataSupport implements Parcelable{

    /**
     * The read order must match writeToParcel exactly; reordering either side misreads the parcel.
     */
    private PushMsgListVo(Parcel in) {
        userId = in.readInt();
        // Field initializers run before this constructor body, so msgVos is already an empty
        // ArrayList for readTypedList to fill.
        in.readTypedList(msgVos,PushMsgVo.CREATOR);

    }

    public PushMsgListVo() {
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<PushMsgListVo> CREATOR = new Parcelable.Creator<PushMsgListVo>() {
        public PushMsgListVo createFromParcel(Parcel source) {
            return new PushMsgListVo(source);
        }

        public PushMsgListVo[] newArray(int size) {
            return new PushMsgListVo[size];
        }
    };

    private int userId;

    private List<PushMsgVo> msgVos = new ArrayList<>();

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<PushMsgVo> getMsgVos() {
        return msgVos;
    }

    public void setMsgVos(List<PushMsgVo> msgVos) {
        this.msgVos = msgVos;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeTypedList(msgVos);

    }

}
