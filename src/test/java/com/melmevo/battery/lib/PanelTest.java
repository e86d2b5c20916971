/*
 * Robolectric tests of the overlay panel added to the window manager when the ongoing notification
 * is tapped: its statistics text built from stored rows, its four buttons and its touch gestures.
 * The helpers open the panel through the notification's content intent and pick it out of
 * Phone.windows by R.id.textView1, wait for the text that app threads fill in, and read the next
 * started activity.
 */
package com.melmevo.battery.lib;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmevo.battery.MainActivity;
import com.melmevo.battery.MainService;
import com.melmevo.battery.lib.record.RecordActivity;
import com.melmevo.function.setting.XSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    @Before
    public void open() {
        newProcess();
    }

    /** Taps the ongoing notification and returns the panel it adds. */
    static View open(MainService service) throws Exception {
        // Sending the content intent and idling lets the panel be added; the window holding
        // textView1 is taken as the panel.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        idle();
        for (View view : windows())
            if (view.findViewById(R.id.textView1) != null)
                return view;
        throw new AssertionError("no panel");
    }

    static String lines(View panel, final String last) throws Exception {
        final TextView text = (TextView) panel.findViewById(R.id.textView1);
        // The text fills in asynchronously, so await polls for up to five seconds until it
        // contains last.
        await(() -> text.getText().toString().contains(last));
        return text.getText().toString();
    }

    static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Throws NullPointerException when no activity was started.
        return intent.getComponent().getClassName();
    }

    static void touch(View panel, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with meta state 0, so each call is a fresh
        // single-pointer event.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The app running on battery at 70%. */
    static MainService running() {
        // Starts the service and sends a discharging reading at 70% and 30.0 °C.
        MainService service = start();
        discharging(70, 300);
        return service;
    }

    @Test
    public void notificationTapShowsTodaysStatisticsAndButtons() throws Exception {
        // Three rows today at 80, 75 and 70% with 30, 32 and 32 give the asserted total use of 80
        // - 70 = 10% and average temperature 31.0.
        row(0, 9, 80, 30);
        row(0, 10, 75, 32);
        row(0, 11, 70, 32);
        MainService service = start();
        discharging(70, 320);
        View panel = open(service);

        assertEquals("\n电池评估：\n\n今天 平均温度： 31.0℃\n\n今天 总耗电量： 10%\n\n", lines(panel, "总耗电量"));
        assertEquals("电量", ((Button) panel.findViewById(R.id.button1)).getText().toString());
        assertEquals("走势", ((Button) panel.findViewById(R.id.button2)).getText().toString());
        assertEquals("设置", ((Button) panel.findViewById(R.id.button3)).getText().toString());
        assertEquals("省电", ((Button) panel.findViewById(R.id.button4)).getText().toString());
    }

    @Test
    public void weekAndThirtyDayLinesNeedThatManyDaysWithRows() throws Exception {
        // Two rows a day for days 0 through 30 (31 days), each using 80 - 70 = 10%, so the week
        // and 30-day lines show 10% a day and 30.0 °C.
        for (int day = 0; day <= 30; day++) {
            row(day, 9, 80, 30);
            row(day, 12, 70, 30);
        }
        MainService service = running();
        String text = lines(open(service), "过去30天");
        assertTrue(text.contains("一周以来 平均温度： 30.0℃"));
        assertTrue(text.contains("过去一周 日耗电量： 10%"));
        assertTrue(text.contains("30天以来 平均温度： 30.0℃"));
        assertTrue(text.endsWith("过去30天 日耗电量： 10%\n\n"));
    }

    @Test
    public void buttonsOpenTheirScreensAndClose() throws Exception {
        flyme("Flyme OS 4.5.7A");
        MainService service = running();
        View panel = open(service);
        // button1 starts PowerUsageSummary and removes the panel; button2 starts RecordActivity
        // and also removes it.
        panel.findViewById(R.id.button1).performClick();
        assertEquals("com.android.settings.fuelgauge.PowerUsageSummary", started());
        assertFalse(windows().contains(panel));

        panel = open(service);
        panel.findViewById(R.id.button2).performClick();
        assertEquals(RecordActivity.class.getName(), started());
        assertFalse(windows().contains(panel));

        panel = open(service);
        // button3 starts MainActivity; whether the panel is removed is not asserted.
        panel.findViewById(R.id.button3).performClick();
        assertEquals(MainActivity.class.getName(), started());

        panel = open(service);
        // button4 turns shengdian_state on, shows the asserted toast and removes the panel.
        panel.findViewById(R.id.button4).performClick();
        assertTrue(XSetting.xget_boolean(app(), "shengdian_state"));
        assertEquals("开启省电功能", ShadowToast.getTextOfLatestToast());
        assertFalse(windows().contains(panel));
    }

    @Test
    public void longPressTogglesPowerSavingAndDragsClose() throws Exception {
        flyme("Flyme OS 4.5.7A");
        MainService service = running();
        View panel = open(service);
        // A down with no up, followed by one second of idling, acts as a long press: it turns
        // shengdian_state on and closes the panel.
        touch(panel, MotionEvent.ACTION_DOWN, 100, 300);
        idle();
        assertTrue(XSetting.xget_boolean(app(), "shengdian_state"));
        assertFalse(windows().contains(panel));

        panel = open(service);
        touch(panel, MotionEvent.ACTION_DOWN, 100, 300);
        // A 150 px sideways drag closes the panel without starting anything.
        touch(panel, MotionEvent.ACTION_MOVE, 250, 300);
        assertFalse(windows().contains(panel));
        assertNull(shadowOf(app()).getNextStartedActivity());

        panel = open(service);
        touch(panel, MotionEvent.ACTION_DOWN, 100, 300);
        // A 150 px upward drag closes the panel and opens MainActivity.
        touch(panel, MotionEvent.ACTION_MOVE, 100, 150);
        assertFalse(windows().contains(panel));
        assertEquals(MainActivity.class.getName(), started());
    }
}
