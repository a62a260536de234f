package sydania.android.model;

/**
 * A city of the city picker's second list (GetCityListByCityName), used by the "xuedaSound" and
 * "onlineSignUp" callers, which get its Rid and name back as extras.
 */
public class City2 {
	private int _Rid;
	private String _CityName;
	/**
	 * Pinyin name, e.g. "beijing".
	 */
	private String _CityEName;
	/**
	 * Section letter "A" to "Z", or "#" for everything else.
	 */
	private String _FirstLetter;
	/**
	 * True for the caller's current city, which the list marks.
	 */
	private boolean _Hightlight;

	public City2(int Rid, String CityName, String CityEName, String FirstLetter) {
		_Rid = Rid;
		_CityName = CityName;
		_CityEName = CityEName;
		_FirstLetter = FirstLetter;
	}

	public int getRid() {
		return _Rid;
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
