/* Stand-in for MNCalendar (com.maning.calendarlibrary, not served by any registry here): only the
 * members this app calls. */
package com.maning.calendarlibrary.listeners;

import java.util.Date;

/** A day of an MNCalendar was tapped or long-pressed; the date is that day at 00:00. */
public interface OnCalendarItemClickListener {
    void onClick(Date date);

    void onLongClick(Date date);
}
