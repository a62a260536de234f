/*
 * Groups a result message, a customer count and a list of Curriculum entries in one holder. The
 * count is stored separately, and nothing keeps it equal to the list's size.
 */
package sydania.android.model;

import java.util.List;

public class MyCustomerList {
	
	
	private String ExecuteInfo;
	private int myCustomerCount;
	private List<Curriculum> myCustomerList;
	
	public String getExecuteInfo() {
    return ExecuteInfo;
  }
  public void setExecuteInfo(String executeInfo) {
    ExecuteInfo = executeInfo;
  }
  public int getMyCustomerCount() {
		return myCustomerCount;
	}
	public void setMyCustomerCount(int myCustomerCount) {
		this.myCustomerCount = myCustomerCount;
	}
	public List<Curriculum> getMyCustomerList() {
		return myCustomerList;
	}
	public void setCustomerList(List<Curriculum> myCustomerList) {
		this.myCustomerList = myCustomerList;
	}
}
