/*
 * Robolectric tests of the ongoing foreground notification MainService builds from battery
 * readings, and of the static BatteryService fields each reading fills. Each test starts the
 * service through Phone.start, sends readings and settings, then reads the service's last
 * foreground notification.
 */
package com.melmevo.battery.lib;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.BatteryManager;

import com.melmevo.battery.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    @Before
    public void open() {
        newProcess();
    }

    @Test
    public void readingUpdatesFieldsAndOngoingNotification() {
        MainService service = start();
        // Phone.battery sets voltage to 3700 + level * 5, so 85% gives 4125 mV; 312 tenths gives
        // 31 °C.
        battery(85, 312, 2, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);

        assertEquals(85, BatteryService.precent);
        assertEquals(31, BatteryService.temperature);
        assertEquals(4125, BatteryService.voltage);
        assertEquals(2, BatteryService.plugged);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, BatteryService.status);
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, BatteryService.health);
        // The title shows the temperature, the icon is the level-85 drawable, the text begins with
        // the charging word, and the notification is ongoing.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("温度：31°C", title(notification));
        assertEquals(BatteryID.getID(85), notification.icon);
        assertTrue(text(notification).startsWith("充电中"));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void titleFollowsModeAndHomeState() {
        MainService service = start();
        set("mode_statebar", "3");
        // In mode_statebar 3, away from home, the title shows temperature and the icon shows the
        // 60% level.
        discharging(60, 300);
        assertEquals("温度：30°C", title(shadowOf(service).getLastForegroundNotification()));
        assertEquals(BatteryID.getID(60), shadowOf(service).getLastForegroundNotification().icon);

        // Once home is shown the title switches to the percentage and the icon to
        // BatteryID.getID(30), matching 30 °C rather than 60%.
        home(true);
        assertEquals("电量：60% ", title(shadowOf(service).getLastForegroundNotification()));
        assertEquals(BatteryID.getID(30), shadowOf(service).getLastForegroundNotification().icon);

        set("mode_statebar", "1");
        set("battery_pifu", "1");
        // mode_statebar 1 with battery_pifu 1 uses the second icon set at 60%.
        assertEquals(BatteryID.getEngId(60), shadowOf(service).getLastForegroundNotification().icon);
    }

    @Test
    public void textShowsPredictionOrVoltage() {
        MainService service = start();
        // Without a prediction the text is the asserted placeholder; with battery_model_voltage on
        // it shows 3700 + 70 * 5 = 4050 mV.
        discharging(70, 300);
        assertEquals("预测中", text(shadowOf(service).getLastForegroundNotification()));
        set("battery_model_voltage", true);
        assertEquals("4050mV", text(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void plugChangeBeepsOnlyWithBeepOn() {
        MainService service = start();
        set("battery_beep", true);
        // With battery_beep on, the first charging reading after start carries the beep_beep
        // sound; a second reading with the same plug state carries none.
        charging(70);
        assertEquals("android.resource://com.melmevo.battery/" + R.raw.beep_beep,
                String.valueOf(shadowOf(service).getLastForegroundNotification().sound));
        charging(71);
        assertNull(shadowOf(service).getLastForegroundNotification().sound);
    }

    @Test
    public void notificationGoesAwayWithGuanbiStateOff() {
        MainService service = start();
        // Turning guanbi_state off stops the foreground notification that this reading produced.
        discharging(70, 300);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        set("guanbi_state", false);
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
