/*
 * For each walking plan, joins the content of every step in the plan's first route with "->" and
 * ends with a fixed destination label, giving one title per plan.
 */
package xd.studycenter.app;

import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public class RouteWalkResult {
	
	public MKWalkingRouteResult m_walkroute = null;
	MKRoutePlan[] m_walkRoutePlan = null;
	String[] walktitle = null;
	String[] routedescripe = null;
	
	int m_routeplannum;
	
	
	public RouteWalkResult(MKWalkingRouteResult route)
	{
		m_walkroute = route;
		m_routeplannum= m_walkroute.getNumPlan();
		walktitle = new String[m_routeplannum];
		
		for(int i =0; i < m_routeplannum ; i++)
		{
			
			// Only route 0 of each plan is read; any other routes are ignored.
			int number = route.getPlan(i).getRoute(0).getNumSteps();			
			walktitle[i] = "";			
			for(int j = 0; j < number ;j++)
			{				
				walktitle[i] = walktitle[i]+route.getPlan(i).getRoute(0).getStep(j).getContent();
				walktitle[i] = walktitle[i]+"->";				
			}
			walktitle[i] = walktitle[i]+"目标地址";
		}
		
		
	}
	
	public String[] getwalktitle()
	{
		return walktitle;
	}

}
