/*
 * Holds one contract's display data (合同信息) in nine String fields with plain accessors and no
 * logic. Counts, amounts and dates are all stored as text, and unset fields read as null.
 */
package sydania.android.model;

/** 合同信息
 */
public class Contract {
    private String _ContractCode;
    /**
     * Count and amount are Strings, so callers must parse them before doing arithmetic.
     * Concatenating "12" and "3" gives "123", not 15.
     */
    private String _BuyCount;
    private String _ContractAmount;
    private String _PayStatusString;
    private String _ContractStatusString;
    private String _ContractClassString;
    /**
     * Stored as given; no date format is checked.
     */
    private String _SignDate;
    private String _StudentName;
    private String _PassportID;
    public String getContractCode() {
        return _ContractCode;
    }
    public void setContractCode(String ContractCode) {
        this._ContractCode = ContractCode;
    }
    public String getBuyCount() {
        return _BuyCount;
    }
    public void setBuyCount(String BuyCount) {
        this._BuyCount = BuyCount;
    }
    public String getContractAmount() {
        return _ContractAmount;
    }
    public void setContractAmount(String ContractAmount) {
        this._ContractAmount = ContractAmount;
    }
    public String getPayStatusString() {
        return _PayStatusString;
    }
    public void setPayStatusString(String PayStatusString) {
        this._PayStatusString = PayStatusString;
    }
    public String getContractStatusString() {
        return _ContractStatusString;
    }
    public void setContractStatusString(String ContractStatusString) {
        this._ContractStatusString = ContractStatusString;
    }
    public String getContractClassString() {
        return _ContractClassString;
    }
    public void setContractClassString(String ContractClassString) {
        this._ContractClassString = ContractClassString;
    }
    public String getSignDate() {
        return _SignDate;
    }
    public void setSignDate(String SignDate) {
        this._SignDate = SignDate;
    }
    public String getStudentName() {
        return _StudentName;
    }
    public void setStudentName(String StudentName) {
        this._StudentName = StudentName;
    }
    public String getPassportID() {
        return _PassportID;
    }
    public void setPassportID(String PassportID) {
        this._PassportID = PassportID;
    }

}
