/*
 * Robolectric tests of the super battery overlay. After the switch is turned on, the overlay shows
 * only while home(true) holds and the screen is unlocked. Its image is the resource for the level,
 * animated while charging. An optional lock-screen text shows the level and temperature. Changed
 * run and mask settings are applied the next time home is entered. Switching off must remove every
 * window it added.
 */
package com.melmevo.battery.lib.superdianliang;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.battery.lib.BatteryID;
import com.melmevo.battery.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperBatteryTest {
    @Before
    public void open() {
        newProcess();
    }

    /** The super battery window, if it is shown. */
    static ViewGroup overlay() {
        for (View view : windows())
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 2
                    && ((ViewGroup) view).getChildAt(1) instanceof ImageView)
                return (ViewGroup) view;
        return null;
    }

    static TextView lockText() {
        for (View view : windows())
            if (view.getId() == R.id.tx_lock)
                return (TextView) view;
        return null;
    }

    @Test
    public void overlayFollowsHomeLockAndSetting() {
        start();
        discharging(85, 312);
        click(screen, "super_dianliang");
        // Turning the switch on alone shows nothing until home is entered.
        assertNull(overlay());

        home(true);
        ViewGroup overlay = overlay();
        // The image must come from the resource BatteryID gives for 85.
        assertEquals(BatteryID.getID(85), shadowOf(((ImageView) overlay.getChildAt(1)).getDrawable()).getCreatedFromResId());
        charging(85);
        // Charging starts an animation on the image, and discharging clears it.
        assertNotNull(overlay.getChildAt(1).getAnimation());
        discharging(85, 312);
        assertNull(overlay.getChildAt(1).getAnimation());
        home(false);
        assertNull(overlay());

        home(true);
        lock(true);
        // Locking hides the overlay, and unlocking shows it again.
        assertNull(overlay());
        lock(false);
        assertNotNull(overlay());

        click(screen, "super_dianliang");
        assertNull(overlay());
    }

    @Test
    public void lockTextShowsWithItsSetting() {
        start();
        discharging(85, 312);
        click(screen, "super_dianliang");
        click(screen, "super_dianliang_settings", "battery_super_model_batteryforlock");
        home(true);
        lock(true);
        // The second argument of discharging appears divided by ten: 312 shows as 31℃ and 300 as
        // 30℃.
        assertEquals("85%~31℃  ", lockText().getText().toString());
        discharging(84, 300);
        assertEquals("84%~30℃  ", lockText().getText().toString());
        lock(false);
        assertNull(lockText());

        lock(true);
        set("battery_super_model_batteryforlock", false);
        // Clearing the setting while locked removes the text at once.
        assertNull(lockText());

        set("battery_super_model_batteryforlock", true);
        lock(true);
        assertNotNull(lockText());
        click(screen, "super_dianliang");
        assertNull(lockText());
    }

    @Test
    public void superSettingsReloadTheModes() {
        start();
        click(screen, "super_dianliang");
        set("battery_super_model_run", "3");
        home(true);
        // With run mode 3, entering home shows no overlay.
        assertNull(overlay());
        set("battery_super_model_run", "1");
        set("battery_super_model_mengban", true);
        home(true);
        // The mask is black with alpha 0x4B.
        assertEquals(0x4B000000, ((ColorDrawable) overlay().getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void leavingHomeThenSwitchingOffLeavesNoWindow() {
        start();
        // A copy is taken, so the comparison shows every window added was removed.
        java.util.List<View> before = new java.util.ArrayList<View>(windows());
        click(screen, "super_dianliang");
        home(true);
        home(false);
        click(screen, "super_dianliang");
        assertEquals(before, windows());
    }
}
