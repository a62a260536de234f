/*
 * Holds one top-up billing entry for a passport and student as plain strings, with a getter and
 * setter per field and no parsing, validation or defaults. Amounts, discount values, statuses and
 * the time are all text, so callers must format numbers before setting them and parse them back
 * before doing arithmetic. Unlike MyAccountTopupHistoryItem, this type has no JSON factory: it is
 * filled only through its setters, and any field never set stays null.
 */
package sydania.android.model;

public class MyAccountTopupHistory {
	private String PassportID;		 // 用户通行证号
	private String StudentID;		 // 学生ID
	private String ID;				 // 接口返回ID
	private String BillingNumber;	 // 单据编号
	private String TopupType;		 // 充值方式
	private String  BillingStatus;	 // 单据状态
	private String  TopupAmount;	 // 充值金额
	private String  PaidAmount;		 // 已付款
	/**
	 * DiscountBase and ThisDiscount are independent strings; nothing here ties them to TopupAmount
	 * or PaidAmount.
	 */
	private String  DiscountBase;	 // 折扣基数
	private String  ThisDiscount;	 // 本次折扣
	private String  TopupTime;		 // 充值时间
	private String  PayStatus;		 // 支付状态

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
	
	public String getBillingNumber(){
		return BillingNumber;
	}
	
	public void setBillingNumber(String mBillingNumber){
		BillingNumber=mBillingNumber;
	}
	
	public String getTopupType(){
		return TopupType;
	}
	
	public void setTopupType(String mTopupType){
		TopupType=mTopupType;
	}
	
	public String getBillingStatus(){
		return BillingStatus;
	}
	
	public void setBillingStatus(String mBillingStatus){
		BillingStatus=mBillingStatus;
	}
	
	public String getTopupAmount(){
		return TopupAmount;
	}
	
	public void setTopupAmount(String mTopupAmount){
		TopupAmount=mTopupAmount;
	}
	
	public String getPaidAmount(){
		return PaidAmount;
	}
	
	public void setPaidAmount(String mPaidAmount){
		PaidAmount=mPaidAmount;
	}
	
	public String getDiscountBase(){
		return DiscountBase;
	}
	
	public void setDiscountBase(String mDiscountBase){
		DiscountBase = mDiscountBase;
	}
	
	public String getThisDiscount(){
		return ThisDiscount;
	}
	
	public void setThisDiscount(String mThisDiscount){
		ThisDiscount=mThisDiscount;
	}
	
	public String getTopupTime(){
		return TopupTime;
	}
	
	public void setTopupTime(String mTopupTime){
		TopupTime=mTopupTime;
	}
	
	public String getPayStatus(){
		return PayStatus;
	}
	
	public void setPayStatus(String mPayStatus){
		PayStatus=mPayStatus;
	}
}
