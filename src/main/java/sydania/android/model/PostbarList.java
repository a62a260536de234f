/*
 * Pairs a post count with a list of Postbar entries. The count is set on its own, so it can differ
 * from the list's size.
 */
package sydania.android.model;

import java.util.List;

public class PostbarList {
	
	private int postbarCount;
	private List<Postbar> postbarList;
	
	public int getPostbarCount() {
		return postbarCount;
	}
	public void setPostbarCount(int postbarCount) {
		this.postbarCount = postbarCount;
	}
	public List<Postbar> getPostbarList() {
		return postbarList;
	}
	public void setPostbarList(List<Postbar> postbarList) {
		this.postbarList = postbarList;
	}
}
