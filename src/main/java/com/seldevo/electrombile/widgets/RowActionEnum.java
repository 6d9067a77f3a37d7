/*
 * Lists the actions a clicked row can report through OnRowClickListener, one per row descriptor.
 */
package com.seldevo.electrombile.widgets;

public enum RowActionEnum {
    money,
    service,
    device,
    order,
    attention,
    setting,
    address,
    wish,
    auth,
    integral,
    treasure,
    ap,
    feedback,
    about,
    //以下为部分订单中的操作
    device_order,
    speak

}
