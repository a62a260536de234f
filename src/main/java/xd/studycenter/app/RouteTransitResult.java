/*
 * Wraps a Baidu transit route search result and, in the constructor, builds two strings for each
 * plan. One is a step-by-step description alternating walking-route tips and bus-line tips. The
 * other is a title chaining the plan's bus line names. All arrays are sized by the plan count and
 * filled once, so each getter takes a plan index that must be below that count.
 */
package xd.studycenter.app;

import android.util.Log;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;

public class RouteTransitResult {

	
	public MKTransitRouteResult m_transitroute = null;
	MKTransitRoutePlan[] m_transitRoutePlan = null;
	String[] bustitle = null;
	
	
	
	String[] routedescripe = null;
	Float[] distance = null;
	
	int m_linenum ;		//沿着的公交线路数量
	int m_routenum ;	//每个公交路线路线
	int m_routeplannum;		//公车路线数量
	
	public RouteTransitResult(MKTransitRouteResult route){
		m_transitroute = route;
		
		m_routeplannum = m_transitroute.getNumPlan();
		m_transitRoutePlan = new MKTransitRoutePlan[m_routeplannum ];
		
		
		routedescripe = new String[m_routeplannum];
		distance = new Float[m_routeplannum];
		bustitle = new String[m_routeplannum];
		for(int i = 0; i<m_routeplannum ;i++)
		{
			m_transitRoutePlan[i] = m_transitroute.getPlan(i);
		}
		
		getRoutePlanDesc();
	}

	//获取公车路线
	public String[] getbustitle()
	{
		return bustitle;
	}
	
	//获取公车路线 根据index
	public MKTransitRoutePlan getMKTransitRoutePlan(int index)
	{
		return m_transitRoutePlan[index];
	}
	
	public Float getDistance(int index){
		return distance[index];
	}
	public String getRouteDescripe(int index)
	{
		return routedescripe[index];
	}
	
	private void getRoutePlanDesc(){
		
		for(int i = 0; i < m_routeplannum ; i++)
		{
			
			int j = 0;
			routedescripe[i] = "";
			distance[i] = (float) m_transitroute.getPlan(i).getDistance();
			
			// The loop stops one short of getNumRoute so that each route is followed by a line,
			// and the last route is appended after the loop using the final j. For example, 3
			// routes and 2 lines give route0, line0, route1, line1, route2.
			for( j = 0 ; j< m_transitroute.getPlan(i).getNumRoute()-1 ; j++)
			{
				routedescripe[i]+=m_transitroute.getPlan(i).getRoute(j).getTip();
				routedescripe[i]+="\n";
				
				routedescripe[i]+=m_transitroute.getPlan(i).getLine(j).getTip();	
				routedescripe[i]+="\n";
			}
			routedescripe[i] += m_transitroute.getPlan(i).getRoute(j).getTip();	
			routedescripe[i]+="\n";
		}
		
		for( int i= 0; i < m_routeplannum ;i++)
		{
			bustitle[i] = "";
			
			for(int j = 0; j < m_transitroute.getPlan(i).getNumLines(); j++)
			{
				String temp =  m_transitroute.getPlan(i).getLine(j).getTitle();
				String tt;
				Log.i("yin","rouline=temp="+temp);
		
				// 去掉线路名称中括号及之后的部分
				int index = temp.indexOf("(");
				if(index <0)
					tt = temp;
				else
					tt = temp.substring(0, index);
				
				// Each line name is followed by "->", and the fixed destination label closes the
				// chain, giving for instance "5路->12路->目标地点".
				bustitle[i]+=tt;
				bustitle[i]+="->";
			}
			bustitle[i] +="目标地点";
		}
		
		
	}
}
