/* Stand-in for the Baidu map SDK v2 MKDrivingRouteResult: the plans of a driving search and the
 * nodes it was asked for. */
package com.baidu.mapapi.search;

import java.util.List;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final List<MKRoutePlan> plans;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, List<MKRoutePlan> plans) {
		this.start = start;
		this.end = end;
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
