/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): only the
 * members this app calls. */
package com.maning.calendarlibrary.listeners;

import java.util.Date;

/** An MNCalendar now shows another month; the date is that month's first day. */
public interface OnCalendarChangeListener {
    void onPageChange(Date date);
}
