/*
 * Holds one school campus's id, name, city fields, address, phone, text coordinates, introduction
 * and distance, each read through a getter. Coordinates and distance are kept as strings rather
 * than numbers, so any code that compares or computes with them must parse them first. toString
 * returns only the school name, which is what a list adapter shows for each entry.
 */
package xd.studycenter.model;

/**
 * 学校（校区）：服务端JSON、本地School表和校区列表共用
 */
public class School {
	private int _SchoolID;
	private String _SchoolName;
	private int _CityID;
	private String _CityEName;
	private String _CityName;
	private String _SimplePinyin;
	private String _SchoolAddress;
	private String _SchoolTelphone;
	/**
	 * 经度，文本形式
	 */
	private String _PositionX;
	/**
	 * 纬度，文本形式
	 */
	private String _PositionY;
	private String _Introduction;
	private String _GradeSubjects;
	private String _Other;
	/**
	 * 距离（公里），文本形式
	 */
	private String _Distance;

	public int getSchoolID() {
		return _SchoolID;
	}

	public void setSchoolID(int SchoolID) {
		this._SchoolID = SchoolID;
	}

	public String getSchoolName() {
		return _SchoolName;
	}

	public void setSchoolName(String SchoolName) {
		this._SchoolName = SchoolName;
	}

	public int getCityID() {
		return _CityID;
	}

	public void setCityID(int CityID) {
		this._CityID = CityID;
	}

	public String getCityEName() {
		return _CityEName;
	}

	public String getCityName() {
		return _CityName;
	}

	public void setCityName(String CityName) {
		this._CityName = CityName;
	}

	public String getSimplePinyin() {
		return _SimplePinyin;
	}

	public String getSchoolAddress() {
		return _SchoolAddress;
	}

	public void setSchoolAddress(String SchoolAddress) {
		this._SchoolAddress = SchoolAddress;
	}

	public String getSchoolTelphone() {
		return _SchoolTelphone;
	}

	public void setSchoolTelphone(String SchoolTelphone) {
		this._SchoolTelphone = SchoolTelphone;
	}

	public String getPositionX() {
		return _PositionX;
	}

	/**
	 * Coordinates stay as text, so any map or distance code must parse them and cope with null or
	 * non-numeric strings itself.
	 */
	public void setPositionX(String PositionX) {
		this._PositionX = PositionX;
	}

	public String getPositionY() {
		return _PositionY;
	}

	public void setPositionY(String PositionY) {
		this._PositionY = PositionY;
	}

	public String getIntroduction() {
		return _Introduction;
	}

	public void setIntroduction(String Introduction) {
		this._Introduction = Introduction;
	}

	public String getGradeSubjects() {
		return _GradeSubjects;
	}

	public String getOther() {
		return _Other;
	}

	public String getDistance() {
		return _Distance;
	}

	/**
	 * Distance is text like the coordinates, so sorting by it needs parsing first: as strings "10"
	 * sorts before "9".
	 */
	public void setDistance(String Distance) {
		this._Distance = Distance;
	}

	/**
	 * ArrayAdapter显示的文字
	 */
	@Override
	public String toString() {
		// Returns null when no name was set, since nothing in this class gives the field a
		// default.
		return _SchoolName;
	}
}
