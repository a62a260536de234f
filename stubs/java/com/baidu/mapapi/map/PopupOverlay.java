/*
 * Stand-in for the Baidu map SDK's PopupOverlay (a bubble shown over the map). The app only
 * declares a field of this type and never creates one, so it has no members.
 */
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
}
