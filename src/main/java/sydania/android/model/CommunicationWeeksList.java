package sydania.android.model;

import java.util.List;

/**
 * 学管师周反馈的一页：总条数和本页的反馈
 */
public class CommunicationWeeksList {

	private int communicationCount;
	private List<Communication> communicationList;

	public int getCommunicationCount() {
		return communicationCount;
	}
	public void setCommunicationCount(int communicationCount) {
		this.communicationCount = communicationCount;
	}
	public List<Communication> getCommunicationList() {
		return communicationList;
	}
	public void setCommunicationList(List<Communication> communicationList) {
		this.communicationList = communicationList;
	}
}
