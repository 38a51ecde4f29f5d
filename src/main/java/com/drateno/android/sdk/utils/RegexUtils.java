/*
 * Checks real-name data: a Chinese name, an 18-character ID number, and the age derived from it.
 * The ID check runs the regex first, then a strict parse of the birth date, then the weighted
 * checksum. The age method only works on numbers that pass that check.
 */
package com.drateno.android.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 实名信息的校验：中文姓名、18位身份证号及由身份证号计算的年龄
 */
public class RegexUtils {

	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
	/**
	 * The regex allows day 31 in any month. Impossible dates such as 0230 are rejected by the
	 * strict parse in birthday().
	 */
	private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
	/**
	 * One weight per each of the first 17 digits. The sum mod 11 indexes CHECK_CODES, so a
	 * remainder of 0 expects '1' and a remainder of 2 expects 'X'.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * @return 是否为2到20个汉字的姓名
	 */
	public static boolean checkChinese(String name) {
		return name != null && CHINESE.matcher(name).matches();
	}

	/**
	 * @return 是否为格式、出生日期和校验位都正确的18位身份证号
	 */
	public static boolean checkIdCard(String idCard) {
		if (idCard == null || !ID_CARD.matcher(idCard).matches() || birthday(idCard) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// A lowercase x is accepted because the last character is upper-cased before comparing.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	/**
	 * @return 身份证号对应的周岁年龄，号码无效时为-1
	 */
	public static int getBirAgeSex(String idCard) {
		Calendar birth = checkIdCard(idCard) ? birthday(idCard) : null;
		if (birth == null) {
			return -1;
		}
		Calendar today = Calendar.getInstance();
		// A birth date later than today gives -1 rather than a negative age.
		if (birth.after(today)) {
			return -1;
		}
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Encodes month and day as month*100+day. For example, today March 10 gives 210 and a
		// March 15 birthday gives 215. Since 210 < 215, the birthday has not come yet and one year
		// is taken off.
		if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	private static Calendar birthday(String idCard) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// A non-lenient parse rejects a date such as 20230230 instead of rolling it into March.
		format.setLenient(false);
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(format.parse(idCard.substring(6, 14)));
			return birth;
		} catch (ParseException e) {
			return null;
		}
	}
}
