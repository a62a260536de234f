/*
 * Stand-in for the Baidu search SDK's MKStep: one step of a route, with its instruction text.
 */
package com.baidu.mapapi.search;

public class MKStep {
	private String content;

	MKStep(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
