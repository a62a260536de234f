/*
 * Carries one evaluation comment for a student and a subject, with four grading levels, a comment
 * text, a status and a creation time. The static setModel builds it from a JSON object. PassportID
 * and Category come from the caller rather than from the JSON, so each record carries two values
 * the object itself does not hold. Apart from setModel, the class only stores and returns values.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentXueda {
    private String PassportID;
    private String Category;	//类别
    private int ID;
    private String CustomerMobile;	//家长手机号码
    private int OsideID;			//学生ID
    private String OsideName;	//学生姓名
    private String SubjectName;	//学科
    private String Level1;		//点评表的一级标准
    private String Level2;		//点评表的二级标准
    private String Level3;		//点评表的三级标准
    private String Level4;		//点评表的四级标准
    private String CommContent;	//评论内容
    private String Status;
    private String Datetime;		//创建时间

    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String passportID) {
        PassportID = passportID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public int getOsideID() {
        return OsideID;
    }

    public void setOsideID(int osideID) {
        OsideID = osideID;
    }

    public String getOsideName() {
        return OsideName;
    }

    public void setOsideName(String osideName) {
        OsideName = osideName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getLevel1() {
        return Level1;
    }

    public void setLevel1(String level1) {
        Level1 = level1;
    }

    public String getLevel2() {
        return Level2;
    }

    public void setLevel2(String level2) {
        Level2 = level2;
    }

    public String getLevel3() {
        return Level3;
    }

    public void setLevel3(String level3) {
        Level3 = level3;
    }

    public String getLevel4() {
        return Level4;
    }

    public void setLevel4(String level4) {
        Level4 = level4;
    }

    public String getCommContent() {
        return CommContent;
    }

    public void setCommContent(String commContent) {
        CommContent = commContent;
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
    /**
     * Sets the two caller-supplied values first, so they are present even when parsing fails, then
     * reads each key in turn. The first missing or mistyped key throws JSONException, which is
     * printed and swallowed. That field and all later ones keep their defaults (null, or 0 for the
     * ints), and the partly filled object is still returned. Only JSONException is caught, so a
     * null jsonObject raises NullPointerException to the caller.
     */
    public static CommentXueda setModel(JSONObject jsonObject, String PassportID, String PCategory) {
        CommentXueda cx = new CommentXueda();
        try {

            cx.setPassportID(PassportID);
            cx.setCategory(PCategory);
            // getInt requires ID and OsideID to be numeric or numeric text. A value such as "abc"
            // throws here and leaves every later field unset.
            cx.setID(jsonObject.getInt("ID"));
            cx.setCustomerMobile(jsonObject.getString("CustomerMobile"));
            cx.setOsideID(jsonObject.getInt("OsideID"));
            cx.setOsideName(jsonObject.getString("OsideName"));
            cx.setSubjectName(jsonObject.getString("SubjectName"));
            cx.setLevel1(jsonObject.getString("Level1"));
            cx.setLevel2(jsonObject.getString("Level2"));
            cx.setLevel3(jsonObject.getString("Level3"));
            cx.setLevel4(jsonObject.getString("Level4"));
            // The JSON key is "Commcontent" with a lowercase c, unlike the field name. If either
            // side is renamed, the lookup must still use the key exactly as it appears in the
            // JSON.
            cx.setCommContent(jsonObject.getString("Commcontent"));
            cx.setStatus(jsonObject.getString("Status"));
            cx.setDatetime(jsonObject.getString("Datetime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cx;

    }
}
