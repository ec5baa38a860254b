/*
 * Two-way string conversion for configuration values, with shared instances for booleans and
 * calendar dates.
 */
package com.zaldedor.configlib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public interface Converter<Type> {

	String toString(Type value);

	Type parse(String str);

	public static final String TRUE_AS_STRING = "1";
	public static final String FALSE_AS_STRING = "0";

	public static final Converter<Boolean> BOOLEAN = new Converter<Boolean>() {

		@Override
		public String toString(Boolean value) {
			return value ? TRUE_AS_STRING : FALSE_AS_STRING;
		}

		@Override
		public Boolean parse(String str) {
			// Null and unrecognised strings yield false; only "1" or "true" in any letter case
			// yield true, so "TRUE" gives true but "yes" gives false.
			if (str == null)
				return false;
			else if (TRUE_AS_STRING.equals(str))
				return true;
			else if (FALSE_AS_STRING.equals(str))
				return false;
			else if ("true".equalsIgnoreCase(str))
				return true;
			else
				return false;
		}
	};

	/**
	 * Day-only pattern: formatting drops the time of day and parsing gives midnight in the default
	 * time zone.
	 */
	public static final SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	
	public static final Converter<Calendar> DATE = new Converter<Calendar>() {

		@Override
		public String toString(Calendar value) {
			final Date date = value.getTime();
			return ISO8601DATEFORMAT.format(date);
		}

		@Override
		public Calendar parse(String str) {
			final Calendar cal = Calendar.getInstance();
			final Date date;
			// A null or empty string gives the current date and time instead of an error.
			if (TextUtils.isEmpty(str)){
				date = new Date();
			}
			else{
				date = parseDate(str);
			}
			cal.setTime(date);
			return cal;
		}

		private Date parseDate(String str) {
			try {
				return ISO8601DATEFORMAT.parse(str);
			} catch (ParseException e) {
				// Malformed input becomes an unchecked exception, so parse declares no checked
				// exception.
				throw new RuntimeException("Failed to parse '" + str + "' as ISO8601 date", e);
			}
		}
	};

}
