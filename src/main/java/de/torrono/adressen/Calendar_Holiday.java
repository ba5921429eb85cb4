/*
 * Names the German public holiday that falls on a date string in dd.MM.yyyy form, or returns an
 * empty string. Fixed holidays are matched by building "dd.MM." plus the year. Movable ones are
 * matched by shifting the Easter Sunday string from OsterSonntag by a number of days with the Uses
 * helpers.
 */
package de.torrono.adressen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Calendar_Holiday {

	public static String IsFeiertag(String datum)
	{
		// datum must have at least ten characters in dd.MM.yyyy form, because the year is cut from
		// positions 6 to 9. Shorter input throws from substring.
		String Jahr=datum.substring(6, 10);
		if (( "01.01." + Jahr).equals(datum))
		{ return "Neujahr" ; }
		else  if (( "06.01." + Jahr).equals(datum))
		{ return  "Heilige Drei Könige" ; }
		else  if (( Uses.SubtractDayToStringDate(OsterSonntag(Jahr),2)).equals(datum))
		{ return  "Karfreitag" ; }
		else  if ((OsterSonntag(Jahr)).equals(datum))
		{return  "Ostersonntag" ; }
		else  if (( Uses.AddDayToStringDate(OsterSonntag(Jahr),1)).equals(datum))
		{ return  "Ostermontag" ; }
		else  if (( "01.05." + Jahr).equals(datum))
		{ return  "Tag der Arbeit" ; }
		else  if (( Uses.AddDayToStringDate(OsterSonntag(Jahr),39)).equals(datum))
		{ return  "Christi Himmelfahrt" ; }
		else  if (( Uses.AddDayToStringDate(OsterSonntag(Jahr),49)).equals(datum))
		{ return  "Pfingstsonntag" ; }
		else  if (( Uses.AddDayToStringDate(OsterSonntag(Jahr),50)).equals(datum))
		{ return  "Pfingstmontag" ; }
		
	
		else  if (( Uses.AddDayToStringDate(OsterSonntag(Jahr),60)).equals(datum))
		{ return  "Fronleichnam" ; }
		else  if (( "25.12." + Jahr).equals(datum))
		{ return  "1. Weihnachtstag " ; }
		else  if (( "26.12." + Jahr).equals(datum))
		{ return  "2. Weihnachtstag " ; }
		else  if (( "15.08." + Jahr).equals(datum))
		{ return  "Mariä Himmelfahrt" ; }
		else  if (( "01.11." + Jahr).equals(datum))
		{ return  "Allerheiligen" ; }
		else  if (( "03.10." + Jahr).equals(datum))
		{ return  "Tag der Deutschen Einheit" ; }
		else  if (( "31.10." + Jahr).equals(datum))
		{ return  "Reformationstag" ; }
		else
		{ return "" ; }
	}
	// Easter Sunday of the given year (Gauss), formatted as dd.MM.yyyy
	public static String OsterSonntag(String Jahr) {
		try {
			int fm = Integer.parseInt(Jahr) % 19;
			int fj = Integer.parseInt(Jahr) / 100;
			int fa = Integer.parseInt(Jahr) % 100;
			int fk = (fj - (fj + 8) / 25 + 1) / 3;
			int fp = (19 * fm + fj - fj / 4 - fk + 15) % 30;
			int fq = (32 + ((fj % 4) * 2 + (fa / 4) * 2 - fp - fa % 4)) % 7;
			int fr = (fp + fq - ((fm + 11 * fp + 22 * fq) / 451)
					* 7)
					+ 114;
			// fr holds month and day together. For 2024, fr is 123, so fho is 3 (March) and ftag
			// is 123 % 31 + 1 = 31. GregorianCalendar counts months from zero, so fho - 1 is
			// passed, giving 31.03.2024.
			int fho = (fr / 31);
			int ftag = (fr % 31) + 1;
			GregorianCalendar osterSonntag = new GregorianCalendar(
					Integer.parseInt(Jahr), fho - 1, ftag);
			DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			return dateFormat.format(osterSonntag.getTime())
					.toString();
		} catch (Exception ex) {
			// A year that is not a number ends here with an empty string instead of an exception.
			return "";
		}
	}
	
	 
}
