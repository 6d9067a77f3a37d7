// Stand-in for the Baidu map SDK (needs a device and a key; not served here): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
