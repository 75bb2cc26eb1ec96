/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): only the
 * members this app calls. */
package com.maning.calendarlibrary.listeners;

import java.util.Date;

/** A range (or, in single-day mode, one day: start equals end) was chosen in MNCalendarVertical. */
public interface OnCalendarRangeChooseListener {
    void onRangeDate(Date startDate, Date endDate);
}
