package sydania.android.model;

/**
 * A city of the city picker's second list (GetCityListByCityName), used by the "xuedaSound" and
 * "onlineSignUp" callers, which get its Rid and name back as extras. It is a City whose ID is the
 * Rid and which has no status.
 */
public class City2 extends City {
	private static final long serialVersionUID = 1L;

	public City2(int Rid, String CityName, String CityEName, String FirstLetter) {
		super(Rid, CityName, CityEName, null, FirstLetter);
	}

	public int getRid() {
		return getID();
	}
}
