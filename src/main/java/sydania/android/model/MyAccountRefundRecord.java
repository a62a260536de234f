/*
 * Holds one refund record as display strings and builds it from a server JSON object. setModel
 * first reads the returned quantity and the real unit price. It then copies the text fields such
 * as names, contract code and applicant, and formats the money and count fields through
 * Tools.twoDecimal. Finally it derives the refund amount from price times quantity. Passport and
 * student IDs come from the caller, not the JSON.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.Tools;

public class MyAccountRefundRecord {
	private String PassportID;			// 用户通行证号
	private String StudentID;			// 学生ID
	private String ID;					// 接口返回ID
	private String StudentName;			// 学生姓名
	private String ParentName;			// 家长姓名
	private String OrderNumber;			// 订单号ContractCode
	private String RefundApplicants;	// 申请人
	private String OrderAmount;			// 订单金额
	private String OrderQuantity;		// 订购数量
	private String UsedQuantity;		// 消耗数量
	private String RefundQuantity;		// 退款数量
	private String RefundAmount;		// 退款金额
	private String RefundTime;			// 申请时间
	/**
	 * Holds the formatted unit price that the refund amount is computed from.
	 */
	private String ActualPrice;		// 实际购买
	private String ProductType;		// 产品种类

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
	
	public String getProductType(){
		return ProductType;
	}
	
	public void setProductType(String mProductType){
		ProductType=mProductType;
	}
	
	public String getStudentName(){
		return StudentName;
	}
	
	public void setStudentName(String mStudentName){
		StudentName=mStudentName;
	}
	
	public String getParentName(){
		return ParentName;
	}
	
	public void setParentName(String mParentName){
		ParentName=mParentName;
	}
	
	public String getOrderNumber(){
		return OrderNumber;
	}
	
	public void setOrderNumber(String mOrderNumber){
		OrderNumber=mOrderNumber;
	}
	
	public String getRefundApplicants(){
		return RefundApplicants;
	}
	
	public void setRefundApplicants(String mRefundApplicants){
		RefundApplicants=mRefundApplicants;
	}
	
	public String getOrderAmount(){
		return OrderAmount;
	}
	
	public void setOrderAmount(String mOrderAmount){
		OrderAmount=mOrderAmount;
	}
	
	public String getOrderQuantity(){
		return OrderQuantity;
	}
	
	public void setOrderQuantity(String mOrderQuantity){
		OrderQuantity=mOrderQuantity;
	}
	
	public String getUsedQuantity(){
		return UsedQuantity;
	}
	
	public void setUsedQuantity(String mUsedQuantity){
		UsedQuantity=mUsedQuantity;
	}
	
	public String getRefundQuantity(){
		return RefundQuantity;
	}
	
	public void setRefundQuantity(String mRefundQuantity){
		RefundQuantity=mRefundQuantity;
	}
	
	public String getRefundAmount(){
		return RefundAmount;
	}
	
	public void setRefundAmount(String mRefundAmount){
		RefundAmount=mRefundAmount;
	}
	
	public String getActualPrice(){
		return ActualPrice;
	}
	
	public void setActualPrice(String mActualPrice){
		ActualPrice=mActualPrice;
	}
	
	public String getRefundTime(){
		return RefundTime;
	}
	
	public void setRefundTime(String mRefundTime){
		RefundTime=mRefundTime;
	}
	
	public static MyAccountRefundRecord setModel(JSONObject obj, String _PassportID, String _StudentID){
		MyAccountRefundRecord marr = new MyAccountRefundRecord();
		try {
			// These two keys are read before any setter runs. If either is missing or not numeric,
			// the JSONException skips every assignment, and the returned object has all fields
			// null, including the passport and student IDs.
			double dRefundQuantity = obj.getDouble("ReturnCount");
			double ActualPrice = obj.getDouble("RealPrice");
			
			marr.setPassportID(_PassportID);
			marr.setStudentID(_StudentID);
			marr.setID(obj.getString("ID"));
			marr.setStudentName(obj.getString("StudentName"));
			marr.setParentName(obj.getString("CustomerName"));
			marr.setProductType(obj.getString("ProductType"));
			marr.setOrderNumber(obj.getString("ContractCode"));
			marr.setRefundApplicants(obj.getString("CreateUserName"));
			// The order amount comes from the AccountReceived key; it is not computed from price
			// and count.
			marr.setOrderAmount(Tools.twoDecimal(obj.getDouble("AccountReceived")));
			marr.setOrderQuantity(Tools.twoDecimal(obj.getDouble("BuyCount")));
			marr.setUsedQuantity(Tools.twoDecimal(obj.getDouble("UsedCount")));
			marr.setRefundQuantity(Tools.twoDecimal(dRefundQuantity));
			marr.setRefundAmount(Tools.twoDecimal(obj.getDouble("UsedCount")));
			marr.setActualPrice(Tools.twoDecimal(ActualPrice));
			// This is the last call that sets the refund amount, so the stored value is RealPrice
			// multiplied by ReturnCount and then formatted, replacing the value from the UsedCount
			// call above. For example, a price of 45.5 and a count of 3 give 136.5 before
			// formatting.
			marr.setRefundAmount(Tools.twoDecimal(ActualPrice*dRefundQuantity));
			marr.setRefundTime(obj.getString("CreateDate"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return marr;
	}
}
