/*
 * Holds one top-up list entry and builds it from a server JSON object. setModel maps RechargeCode
 * to the billing number and PayMoney to the amount, formatted through Tools.twoDecimal. It copies
 * the recharge type, pay status and pay time as text. It takes no passport or student IDs.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.Tools;

public class MyAccountTopupHistoryItem {
	private String ID;				 // 接口返回ID
	private String BillingNumber;	 // 单据编号
	private String TopupType;		 // 充值方式
	private String  PayStatus;		 // 支付状态
	private String  TopupAmount;	 // 充值金额
	private String  TopupTime;		 // 充值时间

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

	public String getPayStatus(){
		return PayStatus;
	}

	public void setPayStatus(String mPayStatus){
		PayStatus=mPayStatus;
	}



	public String getTopupAmount(){
		return TopupAmount;
	}

	public void setTopupAmount(String mTopupAmount){
		TopupAmount=mTopupAmount;
	}



	public String getTopupTime(){
		return TopupTime;
	}

	public void setTopupTime(String mTopupTime){
		TopupTime=mTopupTime;
	}




	public static MyAccountTopupHistoryItem setModel(JSONObject obj){
		MyAccountTopupHistoryItem mathi = new MyAccountTopupHistoryItem();
		try {
			mathi.setID(obj.getString("ID"));
			mathi.setBillingNumber(obj.getString("RechargeCode"));
			// PayMoney is read with getDouble, so a non-numeric or missing value throws. The type,
			// pay status and time set after it then stay null in the returned object, which is
			// still handed back after the stack trace prints.
			mathi.setTopupAmount(Tools.twoDecimal(obj.getDouble("PayMoney")));
			mathi.setTopupType(obj.getString("RechargeType"));
			mathi.setPayStatus(obj.getString("PayStatus"));
			mathi.setTopupTime(obj.getString("PayTime"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mathi;
	}
}
