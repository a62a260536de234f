package sydania.android.model;

import java.util.List;

/**
 * 一页跟帖（评论）及服务器报告的跟帖总数
 */
public class CircleCommentList {

	private int circleCommentCount;
	private List<CircleComment> circleCommentList;

	public int getCircleCommentCount() {
		return circleCommentCount;
	}
	public void setCircleCommentCount(int circleCommentCount) {
		this.circleCommentCount = circleCommentCount;
	}
	public List<CircleComment> getCircleCommentList() {
		return circleCommentList;
	}
	public void setCircleCommentList(List<CircleComment> circleCommentList) {
		this.circleCommentList = circleCommentList;
	}
}
