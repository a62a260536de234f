/*
 * Holds one message exchanged about a course between a teacher and a parent, with the poster,
 * content, source, status and time. The static setModel fills it from a JSON object plus the
 * caller's PassportID. Apart from that factory, the class only stores and returns values.
 */
package sydania.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCommunication {
    private String PassportID;
    private int ID;
    private int TeacherID;		//老师ID
    private String TeacherName;
    private String CustomerMobile;	//家长手机号码
    private int CourseID;
    private String Poster;
    private String Commcontent;	//评论内容
    private String FromPlatefrom;
    private String Status;
    private String Datetime;		//创建时间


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

    public int getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(int teacherID) {
        TeacherID = teacherID;
    }
    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }
    public int getCourseID() {
        return CourseID;
    }

    public void setCourseID(int courseID) {
        CourseID = courseID;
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

    /**
     * Sets PassportID first, then reads keys in order. TeacherID and CourseID go through getInt
     * and must be numeric, or numeric text, or they throw. Any JSONException is printed and
     * swallowed, which leaves the remaining fields at null or 0. The partly filled object is still
     * returned. Only JSONException is caught.
     */
    public static CourseCommunication setModel(JSONObject jsonObject, String PassportID) {
        CourseCommunication cc = new CourseCommunication();
        try {

            cc.setPassportID(PassportID);
            cc.setID(jsonObject.getInt("ID"));
            cc.setTeacherID(jsonObject.getInt("TeacherID"));
            cc.setTeacherName(jsonObject.getString("TeacherName"));
            cc.setCustomerMobile(jsonObject.getString("CustomerMobile"));
            cc.setCourseID(jsonObject.getInt("CourseID"));
            cc.setPoster(jsonObject.getString("Poster"));
            cc.setCommcontent(jsonObject.getString("Commcontent"));
            // The key "FromPlatefrom" must match the JSON spelling exactly.
            cc.setFromPlatefrom(jsonObject.getString("FromPlatefrom"));
            cc.setStatus(jsonObject.getString("Status"));
            cc.setDatetime(jsonObject.getString("Datetime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cc;

    }
}
