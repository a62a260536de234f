/*
 * Holds one post in a guardian circle, with its text, sender, image reference and counters,
 * through plain getters and setters. It implements Serializable, so a Postbar can be written
 * wherever Java serialization is used. No serialVersionUID is declared, so the runtime derives one
 * from the class shape.
 */
package sydania.android.model;

import java.io.Serializable;

public class Postbar implements Serializable{
	/**
	 * The ID and creation date are strings, while the circle ID, visit count, status and hot level
	 * are ints.
	 */
	private String _ID;
	private String _Createdate;
	private int _GuardianCircleID;
	private String _GuardianCircleName;
	private String _Title;
	private String _Body;
	private String _ImageID;
	private String _Sender;
	private String _SenderPassportID;	
	private int _VisitTimes;	
	/**
	 * The int fields default to 0 when unset, while the string fields default to null.
	 */
	private int _Status;
	private int _HotLevel;
	
	
	public String getID() {
		return _ID;
	}
	public void setID(String ID) {
		_ID = ID;
	}
	
	public int  getGuardianCircleID() {
		return _GuardianCircleID;
	}
	
	public void setGuardianCircleID(int GuardianCircleID) {
		_GuardianCircleID = GuardianCircleID;
	}
	
	public String getTitle() {
		return _Title;
	}
	public void setTitle(String Title) {
		_Title = Title;
	}
	
	
	public String getBody() {
		return _Body;
	}
	public void setBody(String Body) {
		_Body = Body;
	}
	
	public String getImageID() {
		return _ImageID;
	}
	public void setImageID(String ImageID) {
		_ImageID = ImageID;
	}
	
	public String getSenderPassportID() {
		return _SenderPassportID;
	}
	public void setSenderPassportID(String SenderPassportID) {
		_SenderPassportID = SenderPassportID;
	}
	
	
	public String getSender() {
		return _Sender;
	}
	public void setSender(String Sender) {
		_Sender = Sender;
	}
	
	public int getVisitTimes() {
		return _VisitTimes;
	}
	public void setVisitTimes(int VisitTimes) {
		_VisitTimes = VisitTimes;
	}
	
	public int getHotLevel() {
		return _HotLevel;
	}
	public void setHotLevel(int HotLevel) {
		_HotLevel = HotLevel;
	}
	

	public String getGuardianCircleName() {
		return _GuardianCircleName;
	}
	public void setGuardianCircleName(String GuardianCircleName) {
		_GuardianCircleName = GuardianCircleName;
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
}
