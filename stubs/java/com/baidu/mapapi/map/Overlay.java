/*
 * Stand-in for the Baidu map SDK's Overlay: the common type of everything a MapView holds in
 * getOverlays(). The stand-in map draws nothing, so an overlay here only carries its data.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
