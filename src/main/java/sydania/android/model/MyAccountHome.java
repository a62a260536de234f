/*
 * Turns a student's account JSON into display-ready money strings plus four permission flags.
 * setModel derives three balances from raw fields, formats them and the discount amounts with
 * Tools helpers, and stores everything as text. The passport and student IDs come from the caller,
 * not the JSON, and the accessors only hold the strings.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.Tools;

public class MyAccountHome {
    private String PassportID;
    private String StudentID;
    /**
     * Every amount is held as already-formatted text, so any further arithmetic must parse it back
     * first.
     */
    private String DiscountBaseValue;
    private String TheDiscountValue;
    private String AccountValueValue;
    private String OrderTheBalanceValue;
    private String TheAmountAvailableValue;
    /**
     * The four Is* flags are copied with getString, so whatever JSON type the server sends is kept
     * as its text form.
     */
    private String IsRecharge;
    private String IsTransfer;
    private String IsOrder;
    private String IsCancelOrder;
    private String TotalCourseAmount;

    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String passportID) {
        this.PassportID = passportID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        this.StudentID = studentID;
    }

    public String getDiscountBaseValue() {
        return DiscountBaseValue;
    }

    public void setDiscountBaseValue(String discountBaseValue) {
        this.DiscountBaseValue = discountBaseValue;
    }

    public String getTheDiscountValue() {
        return TheDiscountValue;
    }

    public void setTheDiscountValue(String theDiscountValue) {
        this.TheDiscountValue = theDiscountValue;
    }

    public String getAccountValueValue() {
        return AccountValueValue;
    }

    public void setAccountValueValue(String accountValueValue) {
        this.AccountValueValue = accountValueValue;
    }

    public String getOrderTheBalanceValue() {
        return OrderTheBalanceValue;
    }

    public void setOrderTheBalanceValue(String orderTheBalanceValue) {
        this.OrderTheBalanceValue = orderTheBalanceValue;
    }

    public String getTheAmountAvailableValue() {
        return TheAmountAvailableValue;
    }

    public void setTheAmountAvailableValue(String theAmountAvailableValue) {
        this.TheAmountAvailableValue = theAmountAvailableValue;
    }

    public String getIsRecharge() {
        return IsRecharge;
    }

    public void setIsRecharge(String isRecharge) {
        this.IsRecharge = isRecharge;
    }

    public String getIsTransfer() {
        return IsTransfer;
    }

    public void setIsTransfer(String isTransfer) {
        this.IsTransfer = isTransfer;
    }

    public String getIsOrder() {
        return IsOrder;
    }

    public void setIsOrder(String isOrder) {
        this.IsOrder = isOrder;
    }

    public String getIsCancelOrder() {
        return IsCancelOrder;
    }

    public void setIsCancelOrder(String isCancelOrder) {
        this.IsCancelOrder = isCancelOrder;
    }

    public String getTotalCourseAmount() {
        return TotalCourseAmount;
    }

    public void setTotalCourseAmount(String totalCourseAmount) {
        TotalCourseAmount = totalCourseAmount;
    }

    /**
     * The three sums are computed before any setter runs, so a missing or non-numeric balance key
     * throws before anything is stored, and the returned object has every field null, even the
     * IDs. A later failure, such as a missing IsOrder, leaves the earlier fields set and the rest
     * null.
     */
    public static MyAccountHome setModel(JSONObject jsonMyAccount, String passportID, String studentID) {
        MyAccountHome ma = new MyAccountHome();
        try {
            double dAccountValueValue = jsonMyAccount.getDouble("RechargeBalance") + jsonMyAccount.getDouble("TransferInBalance") + jsonMyAccount.getDouble("OldSysFreezeMoney");
            double dOrderTheBalanceValue = jsonMyAccount.getDouble("FreezeMoney") + jsonMyAccount.getDouble("OldSysFreezeMoney");
            // OldSysFreezeMoney is added to both totals and cancels out here, so available =
            // RechargeBalance + TransferInBalance - FreezeMoney. Example: 100, 20, old 5 and
            // freeze 30 give an account value of 125, an order balance of 35 and 90 available. The
            // result goes negative when frozen money exceeds the two balances.
            double dTheAmountAvailableValue = dAccountValueValue - dOrderTheBalanceValue;
            ma.setPassportID(passportID);
            ma.setStudentID(studentID);
            ma.setDiscountBaseValue(Tools.twoDecimal(jsonMyAccount.getDouble("DiscountMoney")));
            ma.setTheDiscountValue(Tools.twoDecimal(jsonMyAccount.getDouble("Discount")));
            ma.setAccountValueValue(Tools.twoDecimal(dAccountValueValue));
            ma.setOrderTheBalanceValue(Tools.twoDecimal(dOrderTheBalanceValue));
            ma.setTheAmountAvailableValue(Tools.twoDecimal(dTheAmountAvailableValue));
            ma.setIsRecharge(jsonMyAccount.getString("IsRecharge"));
            ma.setIsTransfer(jsonMyAccount.getString("IsTransfer"));
            ma.setIsOrder(jsonMyAccount.getString("IsOrder"));
            ma.setIsCancelOrder(jsonMyAccount.getString("IsCancelOrder"));
            // Uses reservedDecimal with 3 rather than twoDecimal, and concatenating with "" turns
            // its result into a String.
            ma.setTotalCourseAmount(Tools.reservedDecimal(jsonMyAccount.getDouble("TotalCourseAmount"), 3)+"");
        } catch (JSONException e) {
            // The exception is only printed; the method still returns the object as far as it was
            // filled.
            e.printStackTrace();
        }
        return ma;
    }

}
