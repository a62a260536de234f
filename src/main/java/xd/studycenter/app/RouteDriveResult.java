/*
 * Turns a Baidu driving route search result into one text title per plan, listing the steps of
 * that plan's first route. The titles are built once in the constructor, and getdrivetitle returns
 * that same array.
 */
package xd.studycenter.app;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoutePlan;

public class RouteDriveResult {
	MKDrivingRouteResult m_driveRoute=null;
	MKRoutePlan[] m_driveRoutePlan=null;
	int m_routeplannum;
	String[] drivetitle=null;
	String[] routedescripe=null;
	public  RouteDriveResult(MKDrivingRouteResult route){
		m_driveRoute=route;
		// The plan count sizes drivetitle, so a result with no plans yields an empty array.
		m_routeplannum=m_driveRoute.getNumPlan();
		 drivetitle = new String[m_routeplannum];
		for(int i=0;i<m_routeplannum;i++){
			// Route 0 of plan i gives the steps; each title joins them as "A->B->目标地址".
			int number=route.getPlan(i).getRoute(0).getNumSteps();
			drivetitle[i]="";
			for(int j=0;j<number;j++){
				drivetitle[i]+=route.getPlan(i).getRoute(0).getStep(j).getContent()+"->";
			}
			drivetitle[i]+="目标地址";
		}
	}
	
	public  String[] getdrivetitle(){
		return drivetitle;
	}
}
