/*
 * Supplies the time-slot header row of the grid as a RecyclerView adapter, with one 30-minute slot
 * per item and each cell laid out exactly cellWidth pixels wide. Because all cells share one
 * width, slot positions and pixel scroll offsets convert by simple multiples, which getOffsetTo
 * and getPositionForOffset rely on. getPositionForDate and getPositionForDateJump map a time onto
 * a slot index.
 */
package com.evtato.skynews.android.common.grid;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtato.skynews.android.R;
import com.evtato.skynews.android.mobile.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.ViewHolder> implements GridAdapterInterface {

    private static final String TAG = TimeSlotAdapter.class.getSimpleName();

    private List<TimeSlotItem> items;
    private Date startTime;
    private int cellWidth = 0;

    public TimeSlotAdapter(Date startTime, int numberOfTimeSlots) {
        // width of a 30 minute slot, rounded down to a multiple of 15
        cellWidth = UIUtils.get15MinuteGridTimeslotSize();
        // For example, a 15-minute size of 100 becomes 90 here and 180 after doubling, so a slot
        // width is always a multiple of 30.
        cellWidth = cellWidth - cellWidth % 15;
        cellWidth = cellWidth * 2;

        this.startTime = startTime;
        items = new ArrayList<>();

        Date newDate = this.startTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newDate);
        newDate = calendar.getTime();

        // Slot i begins at startTime plus 30*i minutes, each slot starting 30 minutes after the
        // previous one.
        for (int i=0; i < numberOfTimeSlots; i++) {
            items.add(new TimeSlotItem(newDate));
            calendar.setTime(newDate);
            calendar.add(Calendar.MINUTE, 30);
            newDate = calendar.getTime();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_time_slot, parent, false);
        // The secondary colour at an alpha of 0x4c.
        view.setBackgroundColor((UIUtils.getGridSecondaryColor() & 0x00ffffff) | 0x4c000000);

        ViewHolder holder = new ViewHolder(view);
        holder.time.setTextColor(UIUtils.getGridTextSecondaryColor());

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeSlotItem item = items.get(position);

        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(item.getTime());

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) layoutParams;
            // Forcing every cell to cellWidth keeps the drawn layout in step with the offset
            // arithmetic below.
            recyclerLayoutParams.width = cellWidth;
            holder.itemView.setLayoutParams(recyclerLayoutParams);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public TimeSlotItem getItemAtPosition(int position) {
        return position < getItemCount() ? items.get(position) : null;
    }

    /**
     * Returns the last slot whose start is at or before date, or 0 when date precedes every slot;
     * for slots 10:00, 10:30 and 11:00, a date of 10:45 gives 1 and 12:00 gives 2.
     */
    public int getPositionForDate(Date date) {
        int position = 0;
        for(int i=0; i<getItemCount(); i++) {
            TimeSlotItem item = items.get(i);
            Date itemDate = item.getDateTime();
            long diff = date.compareTo(itemDate);
            if (diff < 0) {
                break;
            } else if (diff == 0) {
                position = i;
                break;
            } else {
                position = i;
            }
        }
        return position;
    }

    public int getPositionForDateJump(Date jumpToDate, Date currentDate) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(currentDate);

        Calendar newTime = Calendar.getInstance();
        newTime.setTime(jumpToDate);
        // Keeps the calendar day of jumpToDate but takes the hour and minute from currentDate, so
        // jumping a day ahead at 14:20 lands on the slot covering 14:20 that day; seconds and
        // milliseconds still come from jumpToDate.
        newTime.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
        newTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));

        return getPositionForDate(newTime.getTime());
    }

    /**
     * Returns the pixel distance from the current scroll to the start of slot position, treating
     * offset modulo cellWidth as how far the first visible cell is already scrolled. With
     * cellWidth 180 and offset 40, going from 2 to 5 gives 3*180-40 = 500 and going from 5 to 2
     * gives -540-40 = -580; equal positions give 0.
     */
    public int getOffsetTo(int position, int firstVisiblePosition, int offset) {
        int xScrollBy = 0;
        if (cellWidth > 0) {
            int adjust = offset % cellWidth;
            if (firstVisiblePosition != position) {
                if (firstVisiblePosition < position) {
                    for (int pos=firstVisiblePosition; pos < position; pos++)
                        xScrollBy = xScrollBy + cellWidth;
                    xScrollBy = xScrollBy - adjust;
                } else {
                    for (int pos=firstVisiblePosition; pos > position; pos--)
                        xScrollBy = xScrollBy - cellWidth;
                    xScrollBy = xScrollBy - adjust;
                }
            }
        }

        return xScrollBy;
    }

    @Override
    public Position getPositionForOffset(int offset) {
        int position = 0;
        int dataSize = getItemCount();
        int currpost = 0;
        int curroffset = 0;
        for (int i=0; i < dataSize; i++) {

            currpost += cellWidth;

            if (currpost > offset) {
                position = i;
                break;
            } else {
                curroffset = currpost;
            }
        }
        curroffset = offset - curroffset;

        curroffset = curroffset * -1;

        return new Position(position, curroffset);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.timeslot_time);
            time.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

    }

}
