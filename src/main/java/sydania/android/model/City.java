package sydania.android.model;

import java.io.Serializable;

/**
 * A city of the city picker's full list (GetAllCity). It goes back to the picker's caller as a
 * Serializable, so every field must stay serializable.
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	private int _ID;
	private String _CityName;
	/**
	 * Pinyin name, e.g. "beijing".
	 */
	private String _CityEName;
	private String _Status;
	/**
	 * Section letter "A" to "Z", or "#" for everything else.
	 */
	private String _FirstLetter;
	/**
	 * True for the caller's current city, which the list marks.
	 */
	private boolean _Hightlight;

	public City(int ID, String CityName, String CityEName, String Status, String FirstLetter) {
		_ID = ID;
		_CityName = CityName;
		_CityEName = CityEName;
		_Status = Status;
		_FirstLetter = FirstLetter;
	}

	public int getID() {
		return _ID;
	}

	public String getCityName() {
		return _CityName;
	}

	public String getCityEName() {
		return _CityEName;
	}

	public String getFirstLetter() {
		return _FirstLetter;
	}

	public boolean isHightlight() {
		return _Hightlight;
	}

	public void setHightlight(boolean Hightlight) {
		_Hightlight = Hightlight;
	}
}
