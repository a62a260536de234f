package sydania.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student profile read from one JSON record, with every field held as text. It implements
 * Serializable, so any field added later must also be serializable, or writing the object fails.
 */
public class Students implements Serializable {
	private String xDSchoolName;

	/**
	 * @description xdSchoolName 新东智校名称
	 * @return the xDSchoolName
	 */
	public String getxDSchoolName() {
		return xDSchoolName;
	}

	/**
	 * @input xDSchoolName  新东智校名称
	 * @param xDSchoolName the xDSchoolName to set
	 */
	public void setxDSchoolName(String xDSchoolName) {
		this.xDSchoolName = xDSchoolName;
	}

	// 沟通助手ID
	private String managerStaffID;

	/**
	 * @description 沟通助手ID
	 * @return the managerStaffID
	 */
	public String getManagerStaffID() {
		return managerStaffID;
	}

	/**
	 * @input 沟通助手ID
	 * @param managerStaffID
	 *            the managerStaffID to set
	 */
	public void setManagerStaffID(String managerStaffID) {
		this.managerStaffID = managerStaffID;
	}

	private String _ManagerStaffMobile;

	/**
	 * @description 沟通助手电话
	 * @return the _ManagerStaffMobile
	 */
	public String getManagerStaffMobile() {
		return _ManagerStaffMobile;
	}

	/**
	 * @input ManagerStaffMobile 沟通助手电话
	 * @param ManagerStaffMobile
	 *            the _ManagerStaffMobile to set
	 */
	public void setManagerStaffMobile(String ManagerStaffMobile) {
		this._ManagerStaffMobile = ManagerStaffMobile;
	}

	private String _Mobile;

	/**
	 * @description 手机号
	 * @return the _Mobile
	 */
	public String getMobile() {
		return _Mobile;
	}

	/**
	 * @input Mobile 手机号
	 * @param Mobile
	 *            the _Mobile to set
	 */
	public void setMobile(String Mobile) {
		this._Mobile = Mobile;
	}

	private String _ManagerName;

	/**
	 * @return the _ManagerName
	 */
	public String getManagerName() {
		return _ManagerName;
	}

	/**
	 * @param ManagerName
	 *            the _ManagerName to set
	 */
	public void setManagerName(String ManagerName) {
		this._ManagerName = ManagerName;
	}

	private String _Grade;

	/**
	 * @return the _Grade
	 */
	public String getGrade() {
		return _Grade;
	}

	/**
	 * @param Grade
	 *            the _Grade to set
	 */
	public void setGrade(String Grade) {
		this._Grade = Grade;
	}

	private String _CustomerCode;

	/**
	 * @return the _CustomerCode
	 */
	public String getCustomerCode() {
		return _CustomerCode;
	}

	/**
	 * @param CustomerCode
	 *            the _CustomerCode to set
	 */
	public void setCustomerCode(String CustomerCode) {
		this._CustomerCode = CustomerCode;
	}

	private String _CustomerName;

	/**
	 * @return the _CustomerName
	 */
	public String getCustomerName() {
		return _CustomerName;
	}

	/**
	 * @param CustomerName
	 *            the _CustomerName to set
	 */
	public void setCustomerName(String CustomerName) {
		this._CustomerName = CustomerName;
	}

	private String _CurSchoolName;

	/**
	 * @return the _CurSchoolName
	 */
	public String getCurSchoolName() {
		return _CurSchoolName;
	}

	/**
	 * @param CurSchoolName
	 *            the _CurSchoolName to set
	 */
	public void setCurSchoolName(String CurSchoolName) {
		this._CurSchoolName = CurSchoolName;
	}

	private String _CurSchoolID;

	/**
	 * @return the _CurSchoolID
	 */
	public String getCurSchoolID() {
		return _CurSchoolID;
	}

	/**
	 * @param CurSchoolID
	 *            the _CurSchoolID to set
	 */
	public void setCurSchoolID(String CurSchoolID) {
		this._CurSchoolID = CurSchoolID;
	}

	private String _BranchName;

	/**
	 * @return the _BranchName
	 */
	public String getBranchName() {
		return _BranchName;
	}

	/**
	 * @param BranchName
	 *            the _BranchName to set
	 */
	public void setBranchName(String BranchName) {
		this._BranchName = BranchName;
	}

	private String _BranchID;

	/**
	 * @return the _BranchID
	 */
	public String getBranchID() {
		return _BranchID;
	}

	/**
	 * @param BranchID
	 *            the _BranchID to set
	 */
	public void setBranchID(String BranchID) {
		this._BranchID = BranchID;
	}

	private String _Birthday;

	/**
	 * @return the _Birthday
	 */
	public String getBirthday() {
		return _Birthday;
	}

	/**
	 * @param Birthday
	 *            the _Birthday to set
	 */
	public void setBirthday(String Birthday) {
		this._Birthday = Birthday;
	}

	private String _CustomerID;

	/**
	 * @return the _CustomerID
	 */
	public String getCustomerID() {
		return _CustomerID;
	}

	/**
	 * @param CustomerID
	 *            the _CustomerID to set
	 */
	public void setCustomerID(String CustomerID) {
		this._CustomerID = CustomerID;
	}

	private String _PassportID;

	/**
	 * @return the PassportID
	 */
	public String getPassportID() {
		return _PassportID;
	}

	/**
	 * @param PassportID
	 *            the _PassportID to set
	 */
	public void setPassportID(String PassportID) {
		this._PassportID = PassportID;
	}

	/**
	 * Fills each field from the record under its own key. The passport ID comes from the caller,
	 * not the JSON. getString throws on a missing key, so reading stops at that key. Fields read
	 * before it keep their values and the rest stay null. A JSON null is read as the text "null",
	 * which CheckStringUtil.isNull treats as empty.
	 */
	public static Students setStudents(JSONObject jsonStudentInfo, String passportID) {
		Students _students = new Students();
		try {
			// This is set before any key is read, so the passport ID survives even when the record
			// is missing keys.
			_students.setPassportID(passportID);
			_students.setCustomerID(jsonStudentInfo.getString("CustomerID"));
			_students.setCustomerName(jsonStudentInfo.getString("CustomerName"));
			_students.setBirthday(jsonStudentInfo.getString("Birthday"));
			_students.setBranchID(jsonStudentInfo.getString("BranchID"));
			_students.setBranchName(jsonStudentInfo.getString("BranchName"));
			_students.setCurSchoolID(jsonStudentInfo.getString("CurSchoolID"));
			_students.setCurSchoolName(jsonStudentInfo.getString("CurSchoolName"));
			_students.setCustomerCode(jsonStudentInfo.getString("CustomerCode"));
			_students.setGrade(jsonStudentInfo.getString("Grade"));
			_students.setManagerName(jsonStudentInfo.getString("ManagerName"));
			_students.setMobile(jsonStudentInfo.getString("Mobile"));
			_students.setManagerStaffMobile(jsonStudentInfo.getString("ManagerStaffMobile"));
			_students.setManagerStaffID(jsonStudentInfo.getString("ManagerStaffID"));//沟通助手ID
			// This key is read last, so it is the first field lost when any earlier key is
			// missing. Keep the required keys early if the order changes.
			_students.setxDSchoolName(jsonStudentInfo.getString("XDSchoolName"));//新东智校名称
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never null. On a parse failure the caller gets a partly filled object and no signal
		// besides the printed stack trace.
		return _students;
	}
	
}
