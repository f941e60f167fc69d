/*
 * Keeps a start date and a due date 280 days (40 weeks) after it, and works out other pregnancy
 * dates from the start date. Setting either date recomputes the other. The constructor starts from
 * today with a 28-day cycle and a 14-day luteal phase.
 */
package welsavel.pregnancy.calculator;

import java.util.Calendar;
import java.util.Date;

public class DateStore {
	private Calendar forwardDate;
	private Calendar dueDateCalendar;
	private int cycleInDays;
	private int lutealInDays;
	
	public DateStore() {
		forwardDate = Calendar.getInstance();
		dueDateCalendar = Calendar.getInstance();
		cycleInDays = 28;
		lutealInDays = 14;
		calculateDueDate();
	}
	
	
	public int getForwardYear() {
		return forwardDate.get(Calendar.YEAR);
	}
	public int getForwardMonth() {
		return forwardDate.get(Calendar.MONTH);
	}
	public int getForwardDay() {
		return forwardDate.get(Calendar.DAY_OF_MONTH);
	}
	public int getDueDateYear() {
		return dueDateCalendar.get(Calendar.YEAR);
	}
	public int getDueDateMonth() {
		return dueDateCalendar.get(Calendar.MONTH);
	}
	public int getDueDateDay() {
		return dueDateCalendar.get(Calendar.DAY_OF_MONTH);
	}
	
	
	public void setForwardDate(int year, int month, int day) {
		// Date takes a zero-based month, as Calendar does, so month 0 is January, and the time is
		// set to midnight.
		forwardDate.setTime(new Date(year - 1900, month, day));
		calculateDueDate();
	}
	public void setDueDate(int year, int month, int day) {
		dueDateCalendar.setTime(new Date(year - 1900, month, day));
		calculateForward();
	}
	
	/**
	 * Adds the cycle length minus the luteal days: with 28 and 14, a start of March 1 gives March
	 * 15.
	 */
	public Calendar getConceptionDate() {
		Calendar conceptionDate = (Calendar)forwardDate.clone();
		conceptionDate.add(Calendar.DAY_OF_MONTH, cycleInDays);
		conceptionDate.add(Calendar.DAY_OF_MONTH, -1 * lutealInDays);
		return conceptionDate;
	}
	
	public Calendar getFirstTrimesterEnd() {
		Calendar firstTrimesterEnd = (Calendar)forwardDate.clone();
		// 12 weeks, which is 84 days after the start date.
		firstTrimesterEnd.add(Calendar.DAY_OF_MONTH, 12 * 7);
		return firstTrimesterEnd;
	}
	
	public int getDaysPregnant() {
		Calendar current = Calendar.getInstance();
		// The end point is this time yesterday. A start date of yesterday at midnight counts 1, a
		// start of today counts 0, and a future start also gives 0.
		current.add(Calendar.DAY_OF_MONTH, -1);
		return daysBetween(forwardDate, current);
	}
	
	/**
	 * Returns the stored calendar itself, so any change the caller makes also changes the due
	 * date.
	 */
	public Calendar getDueDate() {
		return dueDateCalendar;
	}
	
	private void calculateForward() {
		Calendar forward = (Calendar)dueDateCalendar.clone();
		forward.add(Calendar.WEEK_OF_YEAR, -40);
		
		forwardDate = forward;
	}
	
	private void calculateDueDate() {
		Calendar dueDate = (Calendar)forwardDate.clone();
		dueDate.add(Calendar.DAY_OF_MONTH, 280);
		
		dueDateCalendar = dueDate;
	}
	
	/**
	 * Steps one day at a time, so the loop count grows with the gap; it returns 0 when start is
	 * not before end.
	 */
	private int daysBetween(Calendar start, Calendar end) {
		Calendar currentDate = (Calendar)start.clone();
		int daysBetween = 0;
		
		while(currentDate.before(end)) {
			currentDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}
}
