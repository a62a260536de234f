/*
 * Holds one city's id, name, full pinyin and initials-only pinyin as plain fields, with a getter
 * and setter for each. toString returns only the name, so a list adapter shows each city by its
 * name.
 */
package xd.studycenter.model;

/**
 * 城市：服务端JSON和本地City表共用
 */
public class City {
	private int _CityID;
	private String _CityName;
	private String _CityNamePinyin;
	/**
	 * 拼音简拼（大写首字母），如"BJ"
	 */
	private String _SimplePinyin;

	public int getCityID() {
		return _CityID;
	}

	public void setCityID(int CityID) {
		this._CityID = CityID;
	}

	public String getCityName() {
		return _CityName;
	}

	public void setCityName(String CityName) {
		this._CityName = CityName;
	}

	public String getCityNamePinyin() {
		return _CityNamePinyin;
	}

	public void setCityNamePinyin(String CityNamePinyin) {
		this._CityNamePinyin = CityNamePinyin;
	}

	public String getSimplePinyin() {
		return _SimplePinyin;
	}

	public void setSimplePinyin(String SimplePinyin) {
		this._SimplePinyin = SimplePinyin;
	}

	/**
	 * ArrayAdapter显示的文字
	 */
	@Override
	public String toString() {
		return _CityName;
	}
}
