package sydania.android.util;

/**
 * PinyinComparator for the city picker's second list (City2 is a City): by section letter A to Z
 * with "#" last, then by the English (pinyin) name, then by the pinyin of the Chinese name.
 */
public class PinyinComparator2 extends PinyinComparator {
}
