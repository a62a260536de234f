package sydania.android.util;

import java.util.Comparator;

import sydania.android.model.City;

/**
 * 根据拼音来排列城市: by section letter A to Z with "#" last, then by the English (pinyin) name,
 * which the server spells right where a character has several readings (长沙 is "changsha"), then
 * by the pinyin of the Chinese name.
 */
public class PinyinComparator implements Comparator<City> {
	private CharacterParser characterParser = CharacterParser.getInstance();

	public int compare(City o1, City o2) {
		int result = compareLetters(o1.getFirstLetter(), o2.getFirstLetter());
		if (result == 0) {
			result = o1.getCityEName().compareTo(o2.getCityEName());
		}
		if (result == 0) {
			result = characterParser.getSpelling(o1.getCityName()).compareTo(
					characterParser.getSpelling(o2.getCityName()));
		}
		return result;
	}

	/**
	 * "#" (the section of everything that does not start with a letter) sorts after "Z".
	 */
	static int compareLetters(String letter1, String letter2) {
		if (letter1.equals(letter2)) {
			return 0;
		} else if ("#".equals(letter1)) {
			return 1;
		} else if ("#".equals(letter2)) {
			return -1;
		}
		return letter1.compareTo(letter2);
	}
}
