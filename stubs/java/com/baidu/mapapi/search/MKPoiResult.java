/*
 * Stand-in for the Baidu search SDK's MKPoiResult, the answer to a place (POI) search.
 * The app only names this type in listener callbacks that the MKSearch stand-in never makes, so
 * it has no members.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
