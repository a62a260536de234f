/*
 * Stand-in for the Baidu search SDK's MKLine: one bus or subway ride of a transit plan (its
 * line title and a one-line summary). The MKSearch stand-in's plans have no rides.
 */
package com.baidu.mapapi.search;

public class MKLine {
	private String title;
	private String tip;

	MKLine(String title, String tip) {
		this.title = title;
		this.tip = tip;
	}

	public String getTitle() {
		return title;
	}

	public String getTip() {
		return tip;
	}
}
