/*
 * Holds one account transfer record as display strings and builds it from a server JSON object.
 * setModel first turns the numeric OperateType and Status codes into Chinese labels. It then fills
 * the operator, student and amount fields, taking the passport ID from the caller and the student
 * ID from the given Students object. All values, including the amount, are kept as strings for
 * display.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.Tools;

public class MyAccountTransferRecord {
	private String PassportID;		// 用户通行证号
	private String StudentID;		// 学生ID
	private String ID;				// 接口返回ID
	private String Operator;		// 操作人
	private String OperationType;	// 操作类型
	private String Status;			// 状态
	private String OperatorJob;		// 操作人职务
	private String OperatorAgency;	// 操作人机构
	private String TransferAmount;	// 转账金额
	private String StudentName;		// 学生姓名
	private String StudentNumber;	// 学生编号
	private String StudentCompany;	// 学生所属公司
	private String StudentSchool;	// 学生所属学校
	private String TransferTime;	// 转账时间
	

	public String getPassportID(){
		return PassportID;
	}
	
	public void setPassportID(String mPassportID){
		PassportID=mPassportID;
	}
	
	public String getStudentID(){
		return StudentID;
	}
	
	public void setStudentID(String mStudentID){
		StudentID=mStudentID;
	}
	
	public String getID(){
		return ID;
	}
	
	public void setID(String mID){
		ID=mID;
	}
	
	public String getOperator(){
		return Operator;
	}
	
	public void setOperator(String mOperator){
		Operator=mOperator;
	}
	
	public String getOperationType(){
		return OperationType;
	}
	
	public void setOperationType(String mOperationType){
		OperationType=mOperationType;
	}
	
	public String getStatus(){
		return Status;
	}
	
	public void setStatus(String mStatus){
		Status=mStatus;
	}
	
	public String getOperatorJob(){
		return OperatorJob;
	}
	
	public void setOperatorJob(String mOperatorJob){
		OperatorJob=mOperatorJob;
	}
	
	public String getOperatorAgency(){
		return OperatorAgency;
	}
	
	public void setOperatorAgency(String mOperatorAgency){
		OperatorAgency=mOperatorAgency;
	}
	
	public String getTransferAmount(){
		return TransferAmount;
	}
	
	public void setTransferAmount(String mTransferAmount){
		TransferAmount=mTransferAmount;
	}
	
	public String getStudentName(){
		return StudentName;
	}
	
	public void setStudentName(String mStudentName){
		StudentName=mStudentName;
	}
	
	public String getStudentNumber(){
		return StudentNumber;
	}
	
	public void setStudentNumber(String mStudentNumber){
		StudentNumber=mStudentNumber;
	}
	
	public String getStudentCompany(){
		return StudentCompany;
	}
	
	public void setStudentCompany(String mStudentCompany){
		StudentCompany=mStudentCompany;
	}
	
	public String getStudentSchool(){
		return StudentSchool;
	}
	
	public void setStudentSchool(String mStudentSchool){
		StudentSchool=mStudentSchool;
	}
	
	public String getTransferTime(){
		return TransferTime;
	}
	
	public void setTransferTime(String mTransferTime){
		TransferTime=mTransferTime;
	}
	

	public static MyAccountTransferRecord setModel(JSONObject obj, String _PassportID, Students student){
		MyAccountTransferRecord matr = new MyAccountTransferRecord();
		try {
			String sOperationType;
			// Only codes 2 and 3 have their own labels, for transfer in and transfer out. Every
			// other code, such as 0, 1 or 4, maps to the catch-all label.
			switch(obj.getInt("OperateType")){
				case 2:
					sOperationType = "转入";
					break;
				case 3:
					sOperationType = "转出";
					break;
				default:
					sOperationType = "其他";
					break;	
			}
			String sStatus;
			// Codes 1, 2 and 3 map to pending, approved and rejected. Any other value, such as 0
			// or 4, gets the catch-all label.
			switch(obj.getInt("Status")){
				case 1:
					sStatus = "待审批";
					break;
				case 2:
					sStatus = "审批通过";
					break;
				case 3:
					sStatus = "审批不通过";
					break;
				default:
					sStatus = "其他";
					break;	
			}
			
			// No setter runs until both codes have been read. A missing or non-integer OperateType
			// or Status therefore leaves every field of the returned object null, the passport ID
			// included.
			matr.setPassportID(_PassportID);
			// The student argument must not be null. Its getCustomerID call would throw
			// NullPointerException, which the JSONException handler does not catch.
			matr.setStudentID(student.getCustomerID());
			matr.setID(obj.getString("ID"));
			matr.setOperator(obj.getString("OperateUserName"));
			matr.setOperationType(sOperationType);
			matr.setStatus(sStatus);
			matr.setOperatorJob(obj.getString("OperateJobName"));
			matr.setOperatorAgency(obj.getString("OperateSchoolName"));
			// Money is read as a double and formatted through Tools.twoDecimal. The remaining keys
			// are copied as text, with the student's company and school taken from their
			// short-name keys.
			matr.setTransferAmount(Tools.twoDecimal(obj.getDouble("Money")));
			matr.setStudentName(obj.getString("CustomerName"));
			matr.setStudentNumber(obj.getString("StudentCode"));
			matr.setStudentCompany(obj.getString("CustomerCompanyShortName"));
			matr.setStudentSchool(obj.getString("CustomerSchoolShortName"));
			matr.setTransferTime(obj.getString("OperateDateTime"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return matr;
	}
}
