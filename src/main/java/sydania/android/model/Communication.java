/*
 * Holds one communication message between a parent and the service for a student. The static
 * setModel fills it from a JSON object plus the caller's PassportID. setModel reads ten fields.
 * OsideName, StudentID, StudentName and OsideClass are not read by it; they stay null until their
 * own setters are called. Apart from setModel, the class only stores values.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Communication {
    private String PassportID;
    private int ID;
    private String Category;	//类别
    private String CustomerMobile;	//家长手机号码
    /**
     * Kept as a String here, unlike the int OsideID in CommentXueda, so comparing the two needs a
     * conversion.
     */
    private String OsideID;			//学生ID
    private String Poster;	//发送类型
    private String Commcontent;	//评论内容
    private String FromPlatefrom;
    private String Status;
    private String Datetime;		//创建时间

    private String OsideName;

    /**
     * These three underscore fields, like OsideName, are never filled by setModel and stay null
     * unless set separately.
     */
    private String _StudentID;
    private String _StudentName;
    private String _OsideClass;


    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String passportID) {
        PassportID = passportID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public String getOsideID() {
        return OsideID;
    }

    public void setOsideID(String osideID) {
        OsideID = osideID;
    }

    public String getPoster() {
        return Poster;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public String getCommcontent() {
        return Commcontent;
    }

    public void setCommcontent(String commcontent) {
        Commcontent = commcontent;
    }

    public String getFromPlatefrom() {
        return FromPlatefrom;
    }

    public void setFromPlatefrom(String fromPlatefrom) {
        FromPlatefrom = fromPlatefrom;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }



    public String getOsideName() {
        return OsideName;
    }

    public void setOsideName(String osideName) {
        OsideName = osideName;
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
    public String getOsideClass() {
        return _OsideClass;
    }

    public void setOsideClass(String OsideClass) {
        this._OsideClass = OsideClass;
    }

    /**
     * Sets PassportID first, then reads keys in order. The first missing key, or a non-numeric ID,
     * throws JSONException, which is printed and swallowed. Later fields are left null and the
     * partly filled object is returned. Only JSONException is caught.
     */
    public static Communication setModel(JSONObject jsonObject, String PassportID) {
            Communication c = new Communication();
            try {

            c.setPassportID(PassportID);
            c.setID(jsonObject.getInt("ID"));
            c.setCategory(jsonObject.getString("Category"));
            c.setCustomerMobile(jsonObject.getString("CustomerMobile"));
            c.setOsideID(jsonObject.getString("OsideID"));
            c.setPoster(jsonObject.getString("Poster"));
            c.setCommcontent(jsonObject.getString("Commcontent"));
            // The key "FromPlatefrom" must match the JSON exactly, spelling included, for this
            // lookup to find it.
            c.setFromPlatefrom(jsonObject.getString("FromPlatefrom"));
            c.setStatus(jsonObject.getString("Status"));
            c.setDatetime(jsonObject.getString("Datetime"));

            } catch (JSONException e) {
            e.printStackTrace();
            }
            return c;

   }

}
