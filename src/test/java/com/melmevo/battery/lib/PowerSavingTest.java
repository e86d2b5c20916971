/*
 * Robolectric tests of the power-saving switch, each starting from a fresh process. saving() puts
 * a Flyme 4 phone on battery with Wi-Fi and Bluetooth on and turns the switch on. Locking the
 * screen then schedules a timer alarm. Firing the timer turns the radios off when the level is low
 * enough. Unlocking or plugging in turns back on only the radios the timer turned off and cancels
 * the timer. A last test covers the auto-cancel setting, which switches airplane mode back off.
 */
package com.melmevo.battery.lib;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.melmevo.function.setting.XSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest {
    /**
     * The tests pass this action both to alarm(), to find the scheduled timer, and to broadcast(),
     * to fire it without waiting.
     */
    static final String TIMER = "BROADCASR_dingshi_shengdian";

    @Before
    public void open() {
        newProcess();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** Power saving switched on from the settings screen of a Flyme 4 phone on battery with Wi-Fi and Bluetooth on. */
    static void saving(int level) {
        // Flyme 4 comes first: on other systems the switch stays disabled and off, as
        // elsewhereItIsSwitchedOffAndDisabled shows.
        flyme("Flyme OS 4.5.7A");
        // The radios are on before start so that there is something for the timer to turn off and
        // for the restore to turn back on.
        wifi().setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        start();
        discharging(level, 300);
        click(screen, "shengdian_state");
        // Checking the stored value here means a later failure points at the timer, not at the
        // click.
        assertTrue(XSetting.xget_boolean(app(), "shengdian_state"));
    }

    @Test
    public void lockingArmsTimerThatTurnsRadiosOffAndUnlockRestores() {
        saving(20);
        lock(true);
        ShadowAlarmManager.ScheduledAlarm timer = alarm(TIMER);
        // The timer must be at least 4 * 60 * 1000 = 240000 ms ahead of now.
        assertTrue(timer.triggerAtTime >= System.currentTimeMillis() + 4 * 60 * 1000);

        broadcast(TIMER);
        assertFalse(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(wifi().isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The restore also cancels the pending timer.
        assertNull(alarm(TIMER));
    }

    @Test
    public void atOrAboveThresholdTheTimerIsSetAgain() {
        // At 30 the timer leaves the radios on, while at 20 it turned them off, so the threshold
        // lies above 20 and at or below 30.
        saving(30);
        lock(true);
        android.app.PendingIntent first = alarm(TIMER).operation;
        broadcast(TIMER);
        assertTrue(wifi().isWifiEnabled());
        // assertNotSame shows a new PendingIntent was scheduled instead of the old one being left
        // in place.
        assertNotSame(first, alarm(TIMER).operation);
    }

    @Test
    public void restoreTurnsOnOnlyWhatItTurnedOff() {
        saving(20);
        set("kaiguan_Bluetooth", false);
        // Wi-Fi is already off before the timer fires, so the restore must leave it off.
        wifi().setWifiEnabled(false);
        lock(true);
        broadcast(TIMER);
        // Bluetooth stays on because its option was cleared just above.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        charging(20);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertFalse(wifi().isWifiEnabled());
        assertNull(alarm(TIMER));

        // While charging, locking arms nothing; unplugging with the screen still locked arms the
        // timer.
        lock(true);
        assertNull(alarm(TIMER));
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertNotNull(alarm(TIMER));
    }

    @Test
    public void timerIsArmedOnlyOnBatteryWithTheScreenLocked() {
        saving(20);
        // Unplugging with the screen unlocked must not arm the timer.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(alarm(TIMER));

        // The switch is turned off and back on while charging, so the lock that follows happens on
        // external power.
        click(screen, "shengdian_state");
        charging(20);
        click(screen, "shengdian_state");
        lock(true);
        assertNull(alarm(TIMER));
    }

    @Test
    public void elsewhereItIsSwitchedOffAndDisabled() {
        start();
        assertFalse(screen.fragment.findPreference("shengdian_state").isEnabled());
        set("shengdian_state", true);
        // Even a directly written true reads back false.
        assertFalse(XSetting.xget_boolean(app(), "shengdian_state"));
        lock(true);
        assertNull(alarm(TIMER));
    }

    static void airplaneOn() {
        Settings.System.putInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        // Observers of the airplane-mode URI are notified by hand, and idle() lets the queued work
        // run.
        app().getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON), null);
        idle();
    }

    @Test
    public void airplaneModeIsSwitchedBackOffWithAutoCancel() {
        start();
        airplaneOn();
        // Without autoCancel_Air the change stays.
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1));
        set("autoCancel_Air", true);
        airplaneOn();
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1));
        // The last broadcast the app sent must announce the airplane-mode change.
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
    }
}
