/*
 * Robolectric tests for the TV guide grid and its data helpers, all fed by the bundled channel's
 * EPG through EpgObtainer and the main looper. The first two tests open the guide from the start
 * activity's menu. They check the channel column, the half-hour time header, each row's programs
 * and widths, drag and focus scrolling that keeps the rows lined up with the header, and the
 * clicks that lead to the detail and player screens. The remaining tests cover GridDataFetcher's
 * reuse and merging of transactions, TimeSlotAdapter's date and offset arithmetic, and
 * FixedUniqueDeque's ordering. Helpers such as channels and programs wrap the EPG callbacks and
 * idle the looper, so their results are filled before they return.
 */
package com.evtato.skynews.android.common.grid;

import static com.evtato.skynews.android.TestChannel.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.common.FixedUniqueDeque;
import com.evtato.skynews.android.legacy.category.CategoryActivity;
import com.evtato.skynews.android.legacy.detail.DetailActivity;
import com.evtato.skynews.android.legacy.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GridTest {

    /**
     * Index of the guide's row in the start activity's menu list, the row openGuide clicks.
     */
    private static final int TV_GUIDE = 3; // in the start's menu
    private static final long HOUR = 3600000L;
    /**
     * Width in px of one half-hour header cell. The scale used below is CELL px per HOUR/2 ms: for
     * example, 45 minutes is 2700000 * 120 / 1800000 = 180 px.
     */
    private static final int CELL = 120; // 30 minutes at mdpi

    private static List<EpgChannel> channels() {
        final List<EpgChannel> list = new ArrayList<>();
        // The listener only collects the channel map; idle lets the answer arrive before the list
        // is returned.
        EpgObtainer.getInstance(null).getEpgChannels(new EpgObtainer.EpgObtainerListener() {
            @Override
            public void onChannelMapAvailable(SortedSet<EpgChannel> channels) {
                list.addAll(channels);
            }

            @Override
            public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programs) {
            }
        }, false);
        idle();
        return list;
    }

    private static Date halfHour() {
        Calendar start = Calendar.getInstance();
        // Rounds down to the current half hour: for example, 14:47:12 becomes 14:30:00.000.
        start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) < 30 ? 0 : 30);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTime();
    }

    private static RecyclerView row(View grid, int index) {
        // Each child of grid_rows is a container whose first child is that channel's RecyclerView
        // of programs.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) grid.findViewById(R.id.grid_rows)).getChildAt(index)).getChildAt(0);
    }

    private static CategoryActivity openGuide() {
        CategoryActivity start = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        start.getMenuList().getChildAt(TV_GUIDE).performClick();
        // runToEndOfTasks finishes the work the menu click queued; the following second of clock
        // time lets the guide reach the alpha of 1 the test expects.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return start;
    }

    /** Drags the row left by a finger, which comes to rest before it lifts. */
    private static void drag(View row, int distance) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px from the right edge at mid-height, then moves left in ten steps of
        // distance/10, one every 50 ms.
        float x = row.getWidth() - 10, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - distance * i / 10f, y, 0));
        }
        // A last move to the same spot 950 ms later brings the speed to about zero before the
        // lift, so no fling carries the row on.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - distance, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x - distance, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theGuideFromTheStartShowsTheChannelsTheirProgramsAndPlaysAChannel() {
        CategoryActivity start = openGuide();
        View grid = start.findViewById(R.id.grid_view);
        assertEquals(1f, grid.getAlpha(), 0.01);

        List<EpgChannel> channels = channels();
        ViewGroup column = grid.findViewById(R.id.grid_channels);
        assertEquals(channels.size(), column.getChildCount());
        assertEquals("1", ((TextView) column.getChildAt(1).findViewById(R.id.channel_number)).getText().toString());

        // the guide starts at the last half hour
        ViewGroup header = grid.findViewById(R.id.grid_time_slots);
        Date startTime = ((TimeSlotAdapter) ((RecyclerView) header).getAdapter()).getItemAtPosition(0).getDateTime();
        // The first slot must lie on a half-hour boundary, and no more than half an hour plus 10 s
        // of slack before now.
        assertEquals(0, startTime.getTime() % (HOUR / 2));
        assertTrue(System.currentTimeMillis() - startTime.getTime() < HOUR / 2 + 10000);
        assertEquals(new TimeSlotItem(startTime).getTime(), ((TextView) header.getChildAt(0).findViewById(R.id.timeslot_time)).getText().toString());
        assertEquals(new TimeSlotItem(new Date(startTime.getTime() + HOUR / 2)).getTime(),
                ((TextView) header.getChildAt(1).findViewById(R.id.timeslot_time)).getText().toString());

        // each row: the channel's programs from the start, as wide as they air after it
        for (int i = 0; i < channels.size(); i++) {
            RecyclerView row = row(grid, i);
            View first = row.getChildAt(0);
            EpgProgram airing = null;
            // Asks for 1 ms from the start; the loop keeps the last program in the sorted set as
            // the one airing at the start.
            for (EpgProgram program : programs(channels.get(i), startTime, 1)) {
                airing = program;
            }
            assertEquals(airing.getTitle(), ((TextView) first.findViewById(R.id.program_title)).getText().toString());
            // The first cell is cut at the start: a program ending 20 minutes after it must be 20
            // * 60000 * 120 / 1800000 = 80 px wide.
            assertEquals((airing.stopTime() - startTime.getTime()) * CELL / (HOUR / 2), first.getWidth());
        }

        // a drag on a row scrolls the rows and the header together, over the later hours
        for (int i = 0; i < 3; i++) {
            // Three 500 px drags on row 1 must carry the header more than 1000 px, so the header
            // follows a drag on a row.
            drag(row(grid, 1), 500);
        }
        assertTrue(((RecyclerView) header).computeHorizontalScrollOffset() > 1000);
        assertRowsShowTheHeadersTime(grid, startTime);

        // the rows end where the header's day ends: past it a drag moves neither, and back they stay together
        for (int i = 0; i < 12; i++) {
            // Twelve more drags go past the day's end; the last header cell's right edge must then
            // sit at the header's right edge.
            drag(row(grid, 1), 500);
        }
        assertEquals(header.getWidth(), header.getChildAt(header.getChildCount() - 1).getRight());
        assertRowsShowTheHeadersTime(grid, startTime);
        // A negative distance drags right, back toward the start.
        drag(row(grid, 1), -500);
        assertRowsShowTheHeadersTime(grid, startTime);

        // A program click opens DetailActivity; a channel click opens PlayerActivity with that
        // channel as the playlist's current clip.
        row(grid, 0).getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        column.getChildAt(2).performClick();
        Intent play = shadowOf(start).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertSame(channels.get(2), App.getPlaylist().getCurrentClip());
    }

    /** Under the header's left edge, each row shows the program on air at the header's time there. */
    private static void assertRowsShowTheHeadersTime(View grid, Date startTime) {
        int offset = ((RecyclerView) grid.findViewById(R.id.grid_time_slots)).computeHorizontalScrollOffset();
        // Turns the header's scroll offset back into a time: for example, 1200 px is 1200 *
        // 1800000 / 120 ms, or 5 h after startTime.
        Date shown = new Date(startTime.getTime() + offset * (HOUR / 2) / CELL);
        for (int i = 0; i < channels().size(); i++) {
            RecyclerView row = row(grid, i);
            // The child under x=0, y=1 is the leftmost visible program cell of the row.
            assertTrue(((AbstractGridViewHolder) row.getChildViewHolder(row.findChildViewUnder(0, 1))).isAiringDuringTimeWindow(shown));
        }
    }

    @Test
    @Config(qualifiers = "+television")
    public void onTvRightWalksEachRowThroughTheDaysProgramsInOrderUpToTheGuidesEnd() {
        for (int i = 0; i < channels().size(); i++) {
            // A fresh guide for each channel, so every walk starts at the header's first slot.
            View grid = openGuide().findViewById(R.id.grid_view);
            Date startTime = ((TimeSlotAdapter) ((RecyclerView) grid.findViewById(R.id.grid_time_slots)).getAdapter()).getItemAtPosition(0).getDateTime();
            List<String> day = new ArrayList<>(); // the long programs (7 h, 8 h) among them
            // The titles the walk must match are the channel's programs from the start over one
            // millisecond short of 24 h.
            for (EpgProgram program : programs(channels().get(i), startTime, 24 * HOUR - 1)) {
                day.add(program.getTitle());
            }
            RecyclerView row = row(grid, i);
            assertTrue(row.getChildAt(0).requestFocus());
            List<String> walked = new ArrayList<>();
            View next = row.getFocusedChild();
            // Stops when the focus search finds nothing or leaves the row; the size bound ends the
            // loop once the walk has more titles than the day.
            while (next != null && next.getParent() == row && walked.size() <= day.size()) {
                assertTrue(next.requestFocus(View.FOCUS_RIGHT)); // as the remote's RIGHT moves the focus
                // A second of clock time after each move lets the row scroll and fetch before the
                // focused title is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                walked.add(((TextView) row.getFocusedChild().findViewById(R.id.program_title)).getText().toString());
                next = row.getFocusedChild().focusSearch(View.FOCUS_RIGHT);
            }
            assertEquals(day, walked);
            // After the walk the rows must still line up with the header's scrolled time.
            assertRowsShowTheHeadersTime(grid, startTime);
        }

        // whatever the time of day: from midnight, Sport's "Classic Matches" (7 h) outlasts two requests, and what follows comes
        Calendar midnight = Calendar.getInstance();
        // Midnight of today, taken from the rounded half hour with its hour and minute set to
        // zero.
        midnight.setTime(halfHour());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Built directly with a no-op callback; bindToChannel and then scrollPositionChanged to
        // midnight start the fetches that idle completes.
        GridRowItemAdaptor sport = new GridRowItemAdaptor(RuntimeEnvironment.getApplication(),
                new GridDataFetcher(RuntimeEnvironment.getApplication()), midnight.getTime(), null, () -> { });
        sport.bindToChannel(channels().get(1));
        sport.scrollPositionChanged(midnight.getTime());
        idle();
        assertTrue(sport.getItemCount() > 1);
    }

    private static SortedSet<EpgProgram> programs(EpgChannel channel, Date from, long duration) {
        final List<SortedSet<EpgProgram>> result = new ArrayList<>();
        EpgObtainer.getInstance(null).getPrograms(channel, from, duration, new EpgObtainer.EpgObtainerListener() {
            @Override
            public void onChannelMapAvailable(SortedSet<EpgChannel> channels) {
            }

            @Override
            public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programs) {
                result.add(programs);
            }
        });
        idle();
        // Only the first answer is returned; if idle has not delivered one, get(0) throws.
        return result.get(0);
    }

    /** Remembers what it was handed. */
    private static class Monitor implements GridDataFetcherTransaction.DataFetcherMonitor {
        /**
         * Holds the list from the latest onDataAvailable; each call replaces it.
         */
        List<EpgProgram> programs;

        @Override
        public void onDataAvailable(GridDataFetcherTransaction transaction, EpgChannel channel, List<EpgProgram> programList) {
            programs = programList;
        }
    }

    @Test
    public void theFetcherReusesATransactionThatCoversTheRequest() {
        EpgChannel channel = channels().get(0);
        Date t = halfHour();
        GridDataFetcher fetcher = new GridDataFetcher(RuntimeEnvironment.getApplication());
        GridDataFetcherTransaction first = fetcher.getPrograms(channel, t, 3 * HOUR, new Monitor());
        idle();

        Monitor monitor = new Monitor();
        // The 1 h request from t+1h lies inside the first window [t, t+3h], so the same
        // transaction comes back and hands over the whole window's programs, not just the hour
        // asked for.
        assertSame(first, fetcher.getPrograms(channel, new Date(t.getTime() + HOUR), HOUR, monitor));
        assertEquals(new ArrayList<>(programs(channel, t, 3 * HOUR)).toString(), monitor.programs.toString());

        // A request for another channel gets a transaction of its own.
        assertNotSame(first, fetcher.getPrograms(channels().get(1), t, HOUR, new Monitor()));
    }

    @Test
    public void theFetcherMergesARequestThatOverlaps() {
        EpgChannel channel = channels().get(0);
        Date t = halfHour();
        GridDataFetcher fetcher = new GridDataFetcher(RuntimeEnvironment.getApplication());
        GridDataFetcherTransaction first = fetcher.getPrograms(channel, t, 3 * HOUR, new Monitor());
        idle();

        // later: from the end of the window on, at least 3 h
        Monitor monitor = new Monitor();
        // [t+2h, t+4h] overlaps the end of [t, t+3h]. The new transaction starts at t and lasts 6
        // h, the 3 h window plus 3 h past its end, which covers the requested end at t+4h.
        GridDataFetcherTransaction later = fetcher.getPrograms(channel, new Date(t.getTime() + 2 * HOUR), 2 * HOUR, monitor);
        assertNotSame(first, later);
        assertEquals(t, later.getStartTime());
        assertEquals(6 * HOUR, later.getDuration());
        idle();
        assertEquals(new ArrayList<>(programs(channel, t, 6 * HOUR)).toString(), monitor.programs.toString());

        // the extension arrives before the window's own programs: they are merged when those come
        GridDataFetcherTransaction slow = new GridDataFetcherTransaction(t, 3 * HOUR, channel, 4) {
            @Override
            public void startTransaction() {
            }
        };
        fetcher = new GridDataFetcher(RuntimeEnvironment.getApplication());
        fetcher.activeTransactions.add(slow);
        monitor = new Monitor();
        fetcher.getPrograms(channel, new Date(t.getTime() + 2 * HOUR), 2 * HOUR, monitor);
        idle();
        // The window's own 3 h arrive after the extension, and the monitor must still end up with
        // the merged 6 h list.
        slow.handleDataAvailable(programs(channel, t, 3 * HOUR));
        assertEquals(new ArrayList<>(programs(channel, t, 6 * HOUR)).toString(), monitor.programs.toString());

        // earlier, by less than 3 h: the gap is lengthened by 3 h
        fetcher = new GridDataFetcher(RuntimeEnvironment.getApplication());
        fetcher.getPrograms(channel, t, 3 * HOUR, new Monitor());
        idle();
        // [t-1h, t+1h] starts 1 h before the window; the result starts 3 h before the request, at
        // t-4h, and lasts 7 h up to the window's end at t+3h.
        GridDataFetcherTransaction earlier = fetcher.getPrograms(channel, new Date(t.getTime() - HOUR), 2 * HOUR, new Monitor());
        assertEquals(new Date(t.getTime() - 4 * HOUR), earlier.getStartTime());
        assertEquals(7 * HOUR, earlier.getDuration());
    }

    @Test
    public void timeSlotsMapDatesAndOffsetsToPositions() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 17, 14, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date start = day.getTime();
        TimeSlotAdapter slots = new TimeSlotAdapter(start, 6); // 14:00 to 16:30

        assertEquals("02:30 pm", slots.getItemAtPosition(1).getTime());
        // Position 6 is one past the last of the six slots, so there is no item.
        assertEquals(null, slots.getItemAtPosition(6));
        // Dates before the first slot clamp to 0 and dates after the last to 5; in between, 45
        // minutes falls in slot 1 (30 to 60 minutes) and 1 h starts slot 2.
        assertEquals(0, slots.getPositionForDate(new Date(start.getTime() - HOUR)));
        assertEquals(1, slots.getPositionForDate(new Date(start.getTime() + 45 * 60000)));
        assertEquals(2, slots.getPositionForDate(new Date(start.getTime() + HOUR)));
        assertEquals(5, slots.getPositionForDate(new Date(start.getTime() + 10 * HOUR)));

        // the day of the jump, the time of the current date
        Calendar current = Calendar.getInstance();
        current.set(2026, Calendar.DECEMBER, 20, 15, 10, 0);
        // The jump keeps start's day and takes the current date's time of day: 15:10 is 70 minutes
        // after 14:00, inside slot 2 (60 to 90 minutes).
        assertEquals(2, slots.getPositionForDateJump(start, current.getTime()));

        // From slot 2 to slot 5 is three cells, 360 px, less the 100 px already scrolled, which
        // gives 260; going the other way gives -460.
        assertEquals(3 * CELL - 100, slots.getOffsetTo(5, 2, 100));
        assertEquals(-3 * CELL - 100, slots.getOffsetTo(2, 5, 100));
        assertEquals(0, slots.getOffsetTo(2, 2, 100));

        // 250 px is past two cells (240 px), which gives slot 2 with an offset of -10.
        GridAdapterInterface.Position position = slots.getPositionForOffset(2 * CELL + 10);
        assertEquals(2, position.getPosition());
        assertEquals(-10, position.getOffset());
    }

    @Test
    public void theDequeKeepsTheNewestFirstWithoutRepeats() {
        // Capacity 3. Adding a again moves it to the front instead of repeating it, and adding d
        // then pushes out the oldest entry, b.
        FixedUniqueDeque<String> deque = new FixedUniqueDeque<>(3);
        for (String item : new String[]{"a", "b", "c", "a", "d"}) {
            deque.add(item);
        }
        List<String> items = new ArrayList<>();
        for (String item : deque) {
            items.add(item);
        }
        assertEquals(Arrays.asList("d", "a", "c"), items);
    }
}
