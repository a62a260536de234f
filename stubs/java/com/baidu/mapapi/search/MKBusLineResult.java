/*
 * Stand-in for the Baidu search SDK's MKBusLineResult, the answer to a bus line search.
 * The app only names this type in listener callbacks that the MKSearch stand-in never makes, so
 * it has no members.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
