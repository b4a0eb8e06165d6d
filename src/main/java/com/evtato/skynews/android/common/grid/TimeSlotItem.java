/*
 * Holds one slot's start instant and renders it as a lowercase 12-hour label such as "09:30 pm",
 * using the default locale.
 */
package com.evtato.skynews.android.common.grid;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSlotItem {

    private Date dateTime;

    TimeSlotItem(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(dateTime).toLowerCase();
    }

    public Date getDateTime() {
        return dateTime;
    }

}
