// Stand-in for ShareSDK's Alipay share callback screen (answers the Alipay app; not served here): there is no
// answer to hand on, so it closes at once.
package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
