/*
 * Holds one circle comment (圈圈点评) in eleven private fields, each with a getter and a setter and no
 * other logic. Every value is whatever the last setter call stored, and unset fields keep Java
 * defaults: null for the Strings and 0 for the ints.
 */
package sydania.android.model;

/** 圈圈点评
 */

public class CircleComment {
    /**
     * The comment's own id is a String while _ParentCommentsID is an int, so matching a reply to
     * its parent needs a conversion on one side. A parent id of 0 reads the same as a field that
     * was never set.
     */
    private String _ID;
    private int _GuardianCircleID;
    private int _PostBarID;
    private String _Comment;
    private int _ParentCommentsID;
    private String _SenderPassportID;
    private String _SenderName;
    private String _Type;
    /**
     * Kept as the raw text given to the setter; no date format is checked or parsed here.
     */
    private String _Createdate;
    private int _Status;
    /**
     * Plain int counter with no bounds; nothing here increments it, so it changes only through
     * setHit.
     */
    private int _Hit;
    public String getID() {
        return _ID;
    }
    public void setID(String ID) {
        this._ID = ID;
    }
    public int getGuardianCircleID() {
        return _GuardianCircleID;
    }
    public void setGuardianCircleID(int GuardianCircleID) {
        this._GuardianCircleID = GuardianCircleID;
    }
    public int getPostBarID() {
        return _PostBarID;
    }
    public void setPostBarID(int PostBarID) {
        this._PostBarID = PostBarID;
    }
    public String getComment() {
        return _Comment;
    }
    public void setComment(String Comment) {
        this._Comment = Comment;
    }
    public int getParentCommentsID() {
        return _ParentCommentsID;
    }
    public void setParentCommentsID(int parentCommentsID) {
        this._ParentCommentsID = parentCommentsID;
    }
    public String getSenderPassportID() {
        return _SenderPassportID;
    }
    public void setSenderPassportID(String SenderPassportID) {
        this._SenderPassportID = SenderPassportID;
    }
    public String getSenderName() {
        return _SenderName;
    }
    public void setSenderName(String SenderName) {
        this._SenderName = SenderName;
    }
    public String getType() {
        return _Type;
    }
    public void setType(String Type) {
        this._Type = Type;
    }
    public String getCreatedate() {
        return _Createdate;
    }
    public void setCreatedate(String Createdate) {
        this._Createdate = Createdate;
    }
    public int getStatus() {
        return _Status;
    }
    public void setStatus(int Status) {
        this._Status = Status;
    }
    public int getHit() {
        return _Hit;
    }
    public void setHit(int Hit) {
        this._Hit = Hit;
    }

}
