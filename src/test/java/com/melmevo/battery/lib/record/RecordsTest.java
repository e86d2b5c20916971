/*
 * Robolectric tests of the battery record, which stores readings through XDatebaseService and
 * charts them in RecordActivity. RecordActivity's static day, month and year show which day is
 * drawn. chart() opens the record screen and waits for the first picture, and chartWithRows()
 * first seeds rows on chosen past days. touch() taps the chart at an x and waits until the picture
 * changes or a toast appears. Taps near the left or right edge move to an earlier or later day
 * that has rows. The last two tests send saves and taps that overlap.
 */
package com.melmevo.battery.lib.record;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melmevo.battery.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Before
    public void open() {
        newProcess();
    }

    static ImageView chart(com.melmevo.battery.MainActivity main) throws Exception {
        click(main, "battery_record");
        // The click only starts an intent; the activity is built from that captured intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        final ImageView img = (ImageView) activity.findViewById(R.id.record_img);
        // The chart is drawn off the calling thread, so the test polls until the image gets a
        // background.
        await(() -> img.getBackground() != null);
        return img;
    }

    /** The chart opened after a reading was stored on each of these days before today. */
    static ImageView chartWithRows(int... daysAgo) throws Exception {
        // The i-th day gets 80 - 10 * i, so chartWithRows(0, 3, 15) stores 80, 70 and 60.
        for (int i = 0; i < daysAgo.length; i++)
            row(daysAgo[i], 9, 80 - 10 * i, 30);
        start();
        return chart(screen);
    }

    static Drawable touch(final ImageView img, float x) throws Exception {
        final Drawable before = img.getBackground();
        // Resetting the toasts first keeps a toast from an earlier tap from ending the wait.
        ShadowToast.reset();
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        await(() -> img.getBackground() != before || ShadowToast.getTextOfLatestToast() != null);
        return img.getBackground();
    }

    static void assertDay(int daysAgo) {
        Time day = day(daysAgo);
        // Time.month counts from 0, so one is added to match RecordActivity.month.
        assertEquals(day.monthDay + "/" + (day.month + 1) + "/" + day.year,
                RecordActivity.day + "/" + RecordActivity.month + "/" + RecordActivity.year);
    }

    @Test
    public void readingsAreSavedAndChartedForToday() throws Exception {
        start();
        discharging(80, 300);
        discharging(79, 310);

        ImageView img = chart(screen);
        await(() -> XDatebaseService.getInstance(app()).xfind_all().size() >= 2);
        assertDay(0);
        Drawable battery = img.getBackground();
        // A tap in the middle swaps the picture but must keep the same day.
        Drawable voltage = touch(img, img.getResources().getDisplayMetrics().widthPixels / 2);
        assertNotSame(battery, voltage);
        assertDay(0);
    }

    @Test
    public void overlappingSavesStoreEachReadingOnce() throws Exception {
        start();
        for (int precent = 99; precent > 79; precent--)
            discharging(precent, 300);
        RecordService.xbaocun(app());
        RecordService.xbaocun(app());
        await(() -> XDatebaseService.getInstance(app()).xfind_all().size() >= 20);
        // The pause lets late writes land, so the exact count of 20 catches any reading stored
        // twice.
        Thread.sleep(300);
        assertEquals(20, XDatebaseService.getInstance(app()).xfind_all().size());
    }

    @Test
    public void sidesMoveToTheNearestDayWithRowsWithinTenDays() throws Exception {
        ImageView img = chartWithRows(0, 3, 15);
        int width = img.getResources().getDisplayMetrics().widthPixels;

        // From today, the left edge moves to 3 days ago. The next left tap finds only 15 days ago,
        // beyond ten days, so it toasts and stays. On the right, only today is later, and a
        // further tap toasts.
        touch(img, 1);
        assertDay(3);
        touch(img, 1);
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
        assertDay(3);
        touch(img, width - 1);
        assertDay(0);
        touch(img, width - 1);
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
        assertDay(0);
    }

    @Test
    public void quickTapsEachMoveOneDayWithRows() throws Exception {
        ImageView img = chartWithRows(0, 10, 20);
        int width = img.getResources().getDisplayMetrics().widthPixels;
        // The static dbHelper is read by reflection so that the test can hold the same monitor the
        // database code locks.
        java.lang.reflect.Field helper = XDatebaseService.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);

        // The screen and the database are busy while two taps come in, so the tap threads go on
        // only after the phone has reused the event for the next touch.
        synchronized (img.getContext()) {
            synchronized (helper.get(null)) {
                MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0);
                img.dispatchTouchEvent(tap);
                img.dispatchTouchEvent(tap);
                tap.recycle();
                // The obtained event is not used here; it takes the recycled object and turns it
                // into a right-edge ACTION_UP before the blocked tap threads read it.
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 1, 10, 0);
                Thread.sleep(100);
            }
        }
        // Each of the two left taps must move one day with rows: today to 10 days ago, then to 20.
        // The pause then shows no further move follows.
        final int day = day(20).monthDay;
        await(() -> RecordActivity.day == day);
        Thread.sleep(300);
        assertDay(20);
    }
}
