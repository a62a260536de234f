/*
 * Holds one order-history entry as display-ready strings and builds it from a server JSON object.
 * setModel stores the caller's passport and student IDs, copies the text fields directly, and
 * passes each numeric field through Tools.twoDecimal before storing it. Every money and quantity
 * field therefore holds a formatted string rather than a number. The getters and setters only read
 * and write the private fields; nothing is validated or derived.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.Tools;

public class MyAccountOrderHistory {
	private String PassportID;		// 用户通行证号
	private String StudentID;		// 学生ID
	private String ID;				// 接口返回ID
	private String Grade;			// 年级
	private String Subject;			// 单科
	private String OrderNumber;		// 订单编号
	private String ProductType;		// 产品种类
	private String ProductPrice;	// 产品价格
	private String ActualPrice;		// 实际购买
	private String OrderQuantity;	// 订购数量
	private String Discount;		// 折扣
	private String OrderAmount;		// 实付金额
	private String OrderTime;		// 下单时间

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
	
	public String getGrade(){
		return Grade;
	}
	
	public void setGrade(String mGrade){
		Grade=mGrade;
	}
	
	public String getSubject(){
		return Subject;
	}
	
	public void setSubject(String mSubject){
		Subject=mSubject;
	}
	
	public String getOrderNumber(){
		return OrderNumber;
	}
	
	public void setOrderNumber(String mOrderNumber){
		OrderNumber=mOrderNumber;
	}
	
	public String getProductType(){
		return ProductType;
	}
	
	public void setProductType(String mProductType){
		ProductType=mProductType;
	}
	
	public String getProductPrice(){
		return ProductPrice;
	}
	
	public void setProductPrice(String mProductPrice){
		ProductPrice=mProductPrice;
	}
	
	public String getActualPrice(){
		return ActualPrice;
	}
	
	public void setActualPrice(String mActualPrice){
		ActualPrice=mActualPrice;
	}
	
	public String getOrderQuantity(){
		return OrderQuantity;
	}
	
	public void setOrderQuantity(String mOrderQuantity){
		OrderQuantity=mOrderQuantity;
	}
	
	public String getDiscount(){
		return Discount;
	}
	
	public void setDiscount(String mDiscount){
		Discount=mDiscount;
	}
	
	public String getOrderAmount(){
		return OrderAmount;
	}
	
	public void setOrderAmount(String mOrderAmount){
		OrderAmount=mOrderAmount;
	}
	
	public String getOrderTime(){
		return OrderTime;
	}
	
	public void setOrderTime(String mOrderTime){
		OrderTime=mOrderTime;
	}
	
	/**
	 * Reads the keys in a fixed order: ID, ContractCode (kept as the order number), ProductType,
	 * Grade and Subject, then the five numeric keys, then SignDate as the order time. The two ID
	 * arguments are stored unchecked, so a null passes straight through.
	 */
	public static MyAccountOrderHistory setModel(JSONObject obj, String _PassportID, String _StudentID){
		MyAccountOrderHistory maoh = new MyAccountOrderHistory();
		try {
			maoh.setPassportID(_PassportID);
			maoh.setStudentID(_StudentID);
			maoh.setID(obj.getString("ID"));
			maoh.setOrderNumber(obj.getString("ContractCode"));
			maoh.setProductType(obj.getString("ProductType"));
			maoh.setGrade(obj.getString("Grade"));
			maoh.setSubject(obj.getString("Subject"));
			// These keys are read with getDouble, so a missing or non-numeric value throws
			// JSONException. BuyCount is a count, yet it goes through the same two-decimal helper
			// as the prices.
			maoh.setProductPrice(Tools.twoDecimal(obj.getDouble("OriginalPrice")));
			maoh.setActualPrice(Tools.twoDecimal(obj.getDouble("RealPrice")));
			maoh.setOrderQuantity(Tools.twoDecimal(obj.getDouble("BuyCount")));
			maoh.setDiscount(Tools.twoDecimal(obj.getDouble("Discount")));
			maoh.setOrderAmount(Tools.twoDecimal(obj.getDouble("RealTotalMoney")));
			maoh.setOrderTime(obj.getString("SignDate"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maoh;
	}
}
