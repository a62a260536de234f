/*
 * Holds one question entry entirely as strings, including values that look numeric or boolean: the
 * answered flag, visit count, resolved and unresolved counts, and hot level. Callers must parse
 * these themselves. Nothing here converts, validates or defaults them, so an unset field is null.
 */
package sydania.android.model;

public class Questions {
	
	private String _ID;
	private String _Question;
	private String _PassportID;
	private String _Mobile;
	/**
	 * The answered flag is a string, so any check on it depends on the exact text stored, not on a
	 * boolean value.
	 */
	private String _IsAnswer;
	private String _VisitsCount;
	private String _Resolved;
	private String _Unresolved;
	private String _TagName;
	private String _HotLevel;
	/**
	 * The creation date is kept exactly as given, with no parsing or format check.
	 */
	private String _CreateDate;
	
	public String getID() {
		return _ID;
	}
	public void setID(String ID) {
		_ID = ID;
	}
	public String getQuestion() {
		return _Question;
	}
	public void setQuestion(String Question) {
		_Question = Question;
	}
	public String getPassportID() {
		return _PassportID;
	}
	public void setPassportID(String PassportID) {
		_PassportID = PassportID;
	}
	public String getMobile() {
		return _Mobile;
	}
	public void setMobile(String Mobile) {
		_Mobile = Mobile;
	}
	public String getIsAnswer() {
		return _IsAnswer;
	}
	public void setIsAnswer(String isAnswer) {
		_IsAnswer = isAnswer;
	}
	public String getVisitsCount() {
		return _VisitsCount;
	}
	public void setVisitsCount(String VisitsCount) {
		_VisitsCount = VisitsCount;
	}
	public String getResolved(){
		return _Resolved;
	}
	public void setResolved(String Resolved){
		_Resolved = Resolved;
	}	
	public String getUnresolved(){
		return _Unresolved;
	}
	public void setUnresolved(String Unresolved){
		_Unresolved = Unresolved;
	}	
	
	public String getTagName() {
		return _TagName;
	}
	
	public void setTagName(String TagName) {
		_TagName = TagName;
	}	
	public String getHotLevel() {
		return _HotLevel;
	}
	
	public void setHotLevel(String HotLevel) {
		this._HotLevel =HotLevel;
	}
	
	public String getCreateDate() {
		return _CreateDate;
	}
	
	public void setCreateDate(String CreateDate) {
		this._CreateDate =CreateDate;
	}
	
}
