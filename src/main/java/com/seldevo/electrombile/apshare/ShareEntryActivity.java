/*
 * Subclasses AlipayHandlerActivity without adding anything, so every behavior comes from that
 * parent.
 */
package com.seldevo.electrombile.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {
}
