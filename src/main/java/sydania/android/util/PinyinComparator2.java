package sydania.android.util;

import java.util.Comparator;

import sydania.android.model.City2;

/**
 * PinyinComparator for City2: by section letter A to Z with "#" last, then by the English (pinyin)
 * name, then by the pinyin of the Chinese name.
 */
public class PinyinComparator2 implements Comparator<City2> {
	private CharacterParser characterParser = CharacterParser.getInstance();

	public int compare(City2 o1, City2 o2) {
		int result = PinyinComparator.compareLetters(o1.getFirstLetter(), o2.getFirstLetter());
		if (result == 0) {
			result = o1.getCityEName().compareTo(o2.getCityEName());
		}
		if (result == 0) {
			result = characterParser.getSpelling(o1.getCityName()).compareTo(
					characterParser.getSpelling(o2.getCityName()));
		}
		return result;
	}
}
