/*
 * Stand-in for the Baidu search SDK's MKSuggestionResult, the answer to a place-name suggestion search.
 * The app only names this type in listener callbacks that the MKSearch stand-in never makes, so
 * it has no members.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
