/*
 * Reformats a date string from one fixed DateType pattern to another by parsing it with
 * SimpleDateFormat and formatting the result again.
 */
package br.com.talrotix.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Any failure, such as text that does not match fromType or a null input, is printed and gives
	 * an empty string. Time fields absent from the input pattern come out as 00:00, and day and
	 * month names follow the default locale.
	 */
	public static String convertDate(String date, DateType fromType, DateType toType) {
		try {
			SimpleDateFormat inputFormatter = new SimpleDateFormat(fromType.format);
			Date convertedDate = inputFormatter.parse(date);
			SimpleDateFormat outputFormatter = new SimpleDateFormat(toType.format);
			return outputFormatter.format(convertedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public enum DateType {

		YEAR_MONTH_DAY("yyyy-MM-dd"),
		WEEK_DAY_MONTH_YEAR("EEEE, dd 'de' MMMM 'de' yyyy"),
		LIST_NOTE_PATTERN("dd/MM/yyyy - HH:mm"),
		CHAT_PATTERN("yyyy-MM-dd HH:mm:ss"),
		COMPLETE_PATTERN("yyyy-MM-dd - HH:mm:ss");

		String format;

		DateType(String format) {
			this.format = format;
		}
	}
}
