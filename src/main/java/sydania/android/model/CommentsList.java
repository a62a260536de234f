/*
 * Holds one row of a comment list as seven String fields with plain getters and setters and no
 * logic. Unset fields read as null.
 */
package sydania.android.model;

public class CommentsList {
	private String _PassportID;
	private String _CustomerMobile;
	private String _Category;
	private String _OsideID;
	private String _FirstComment;
	/**
	 * The count is stored as text, so it must be parsed before any adding or numeric sorting. As
	 * Strings, "10" sorts before "9".
	 */
	private String _CommentsCount;
	private String _newmsg;

	public String getPassportID() {
		return _PassportID;
	}
	public void setPassportID(String PassportID) {
		this._PassportID = PassportID;
	}
	public String getCustomerMobile() {
		return _CustomerMobile;
	}
	public void setCustomerMobile(String CustomerMobile) {
		this._CustomerMobile = CustomerMobile;
	}
	public String getCategory() {
		return _Category;
	}
	public void setCategory(String Category) {
		this._Category = Category;
	}
	public String getOsideID() {
		return _OsideID;
	}
	public void setOsideID(String OsideID) {
		this._OsideID = OsideID;
	}
	public String getFirstComment() {
		return _FirstComment;
	}
	public void setFirstComment(String FirstComment) {
		this._FirstComment = FirstComment;
	}
	public String getCommentsCount() {
		return _CommentsCount;
	}
	public void setCommentsCount(String CommentsCount) {
		this._CommentsCount = CommentsCount;
	}
	public String getNewmsg() {
		return _newmsg;
	}
	public void setNewmsg(String Newmsg) {
		this._newmsg = Newmsg;
	}
}
