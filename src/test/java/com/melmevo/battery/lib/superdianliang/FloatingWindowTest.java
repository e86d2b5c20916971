/*
 * Robolectric tests of the floating battery window FloatView_dianliang, found among the open
 * windows. Its position comes from xx and yy, and its size comes from xuanfu_size, clamped to 10
 * through 300 with a height of 0.6 times the width. Its picture follows the battery level.
 * Switching the setting off or destroying the service removes it. It can be dragged only after the
 * edit option is turned on, which also saves the new place. The setting is switched off after
 * every test.
 */
package com.melmevo.battery.lib.superdianliang;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melmevo.function.setting.XSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    @Before
    public void open() {
        newProcess();
    }

    @After
    public void close() {
        set("xuanfu_dianliang", false);
    }

    static FloatView_dianliang window() {
        // The first FloatView_dianliang among the windows is returned, or null when none is shown.
        for (View view : windows())
            if (view instanceof FloatView_dianliang)
                return (FloatView_dianliang) view;
        return null;
    }

    static WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) window().getLayoutParams();
    }

    @Test
    public void windowShowsAtItsPlaceAndFollowsTheBattery() {
        com.melmevo.battery.MainService service = start();
        set("xx", "40");
        set("yy", "70");
        discharging(85, 312);
        click(screen, "xuanfu_dianliang");
        assertEquals(40, params().x);
        assertEquals(70, params().y);
        // Without a size setting the window is 100 by 60.
        assertEquals(100, params().width);
        assertEquals(60, params().height);
        Drawable before = window().getDrawable();
        discharging(84, 312);
        // A new level must give a new drawable.
        assertNotSame(before, window().getDrawable());

        click(screen, "xuanfu_dianliang");
        assertNull(window());

        click(screen, "xuanfu_dianliang");
        // Destroying the service must remove the window even while the setting is on.
        service.onDestroy();
        assertNull(window());
    }

    @Test
    public void sizeIsClampedTo10Through300() {
        start();
        set("xuanfu_size", "500");
        click(screen, "xuanfu_dianliang");
        // 500 clamps to 300 and the height to 180; below, 5 clamps to 10 and the height to 6.
        assertEquals(300, params().width);
        assertEquals(180, params().height);
        click(screen, "xuanfu_dianliang");
        set("xuanfu_size", "5");
        click(screen, "xuanfu_dianliang");
        assertEquals(10, params().width);
        assertEquals(6, params().height);
    }

    @Test
    public void dragMovesTheWindowOnlyWhenEditable() {
        start();
        click(screen, "xuanfu_dianliang");
        // Until the edit option is on, the window ignores touches.
        assertTrue((params().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        click(screen, "xuanfu_dianliang_settings", "xuanfu_dianliang_bianji");
        assertEquals(0, params().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        long now = SystemClock.uptimeMillis();
        window().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving by (100, 50) from the down point lands the window at (100, 50), and that place is
        // saved to xx and yy.
        window().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 60, 0));
        assertEquals(100, params().x);
        assertEquals(50, params().y);
        assertEquals(100, XSetting.xget_int(app(), "xx"));
        assertEquals(50, XSetting.xget_int(app(), "yy"));
    }
}
