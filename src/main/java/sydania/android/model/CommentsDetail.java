/*
 * Holds a student's comment details as nine Strings and builds itself from a JSON object through
 * setCommentsDetail. It is Serializable, and because every field is a String it needs no extra
 * serialization work. Apart from the factory, it only stores and returns values.
 */
package sydania.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsDetail implements Serializable{
	private String _PassportID;
	private String _Category;
	private String _OsideID;
	private String _OsideName;
	private String _OsideClass;
	private String _newmsg;
	private String _XuedaPassportID;
	private String _StudentID;
	private String _StudentName;

	public String getPassportID() {
		return _PassportID;
	}
	public void setPassportID(String PassportID) {
		this._PassportID = PassportID;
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
	public String getOsideName() {
		return _OsideName;
	}
	public void setOsideName(String OsideName) {
		this._OsideName = OsideName;
	}
	public String getOsideClass() {
		return _OsideClass;
	}
	public void setOsideClass(String OsideClass) {
		this._OsideClass = OsideClass;
	}
	public String getNewmsg() {
		return _newmsg;
	}
	public void setNewmsg(String Newmsg) {
		this._newmsg = Newmsg;
	}
	public String getXuedaPassportID() {
		return _XuedaPassportID;
	}
	public void setXuedaPassportID(String XuedaPassportID) {
		this._XuedaPassportID = XuedaPassportID;
	}
	public String getStudentID() {
		return _StudentID;
	}
	public void setStudentID(String StudentID) {
		this._StudentID = StudentID;
	}
	public String getStudentName() {
		return _StudentName;
	}
	public void setStudentName(String StudentName) {
		this._StudentName = StudentName;
	}


	/**
	 * Sets the caller's PassportID before reading any key. A missing key throws JSONException and
	 * stops the remaining keys; the exception is printed and the partly filled object is returned.
	 * A key holding JSON null is caught by isNull and stored as "". XuedaPassportID is never read
	 * here and stays null unless setXuedaPassportID is called.
	 */
	public  static CommentsDetail setCommentsDetail(JSONObject jsonCourse,String PassportID){
		CommentsDetail commentsDetail = new CommentsDetail();
		try {
			commentsDetail.setPassportID(PassportID);
			commentsDetail.setCategory(jsonCourse.getString("Category")!=null&&!jsonCourse.isNull("Category")?jsonCourse.getString("Category"):"");
			commentsDetail.setOsideID(jsonCourse.getString("OsideID")!=null&&!jsonCourse.isNull("OsideID")?jsonCourse.getString("OsideID"):"");
			commentsDetail.setOsideName(jsonCourse.getString("OsideName")!=null&&!jsonCourse.isNull("OsideName")?jsonCourse.getString("OsideName"):"");
			commentsDetail.setOsideClass(jsonCourse.getString("OsideClass")!=null&&!jsonCourse.isNull("OsideClass")?jsonCourse.getString("OsideClass"):"");
			commentsDetail.setNewmsg(jsonCourse.getString("Newmsg")!=null&&!jsonCourse.isNull("Newmsg")?jsonCourse.getString("Newmsg"):"");
			commentsDetail.setStudentID(jsonCourse.getString("StudentID")!=null&&!jsonCourse.isNull("StudentID")?jsonCourse.getString("StudentID"):"");
			commentsDetail.setStudentName(jsonCourse.getString("StudentName")!=null&&!jsonCourse.isNull("StudentName")?jsonCourse.getString("StudentName"):"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentsDetail;
	}
}
