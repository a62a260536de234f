package sydania.android.model;

/**
 * Holds one subject's ID and name with two counts. The setters do no checks, so a null ID or name
 * and any int value are stored as given.
 */
public class SelectAssignCourseGroup {
	private String _SubjectID;
	private String _SubjectName;
	/**
	 * Both counts are 0 until set.
	 */
	private int _NewCount;
	private int _AllCount;
	
	/**
	 * @return the _SubjectID
	 */
	public String getSubjectID() {
		return _SubjectID;
	}
	/**
	 * @param SubjectID the _SubjectID to set
	 */
	public void setSubjectID( String SubjectID ) {
		this._SubjectID = SubjectID;
	}
	/**
	 * @return the _SubjectName
	 */
	public String getSubjectName() {
		return _SubjectName;
	}
	/**
	 * @param _subjectName the _SubjectName to set
	 */
	public void setSubjectName(String _subjectName) {
		this._SubjectName = _subjectName;
	}
	/**
	 * @return the _NewCount
	 */
	public int getNewCount() {
		return _NewCount;
	}
	/**
	 * @param NewCount the _NewCount to set
	 */
	public void setSubjectName(int NewCount) {
		this._NewCount = NewCount;
	}
	/**
	 * @return the _AllCount
	 */
	public int getAllCount() {
		return _AllCount;
	}
	/**
	 * @param AllCount the _AllCount to set
	 */
	public void setAllCount(int AllCount) {
		this._AllCount = AllCount;
	}
	
}
