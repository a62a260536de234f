/*
 * Stand-in for the Baidu search SDK's MKRoute: one route (a walking, driving or transit
 * leg) made of steps, with a one-line summary (tip).
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private final List<MKStep> steps = new ArrayList<MKStep>();
	private String tip;

	MKRoute(String tip) {
		this.tip = tip;
	}

	void addStep(MKStep step) {
		steps.add(step);
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	public String getTip() {
		return tip;
	}
}
