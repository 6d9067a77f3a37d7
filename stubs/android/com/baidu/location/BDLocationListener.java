// Stand-in for the Baidu location SDK (needs a device and a key; not served here): receives position fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
