// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): something drawn over the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
