// Stand-in for an internal class of the Baidu map SDK (com.baidu.platform, not served): its static
// table of map callbacks, which callers clear by reflection when a map screen closes.
package com.baidu.platform.comjni.map.basemap;

import android.util.LongSparseArray;

public class BaseMapCallback {

    private static final LongSparseArray<Object> a = new LongSparseArray<>();
}
