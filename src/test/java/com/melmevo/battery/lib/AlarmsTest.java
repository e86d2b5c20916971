/*
 * Robolectric tests of the warnings and alarms MainService raises from battery broadcasts sent
 * through Phone: low battery, over-voltage, sustained high temperature, plugged but not charging,
 * and full charge with two helper alarms. Alarms are found by their PendingIntent action and
 * notifications by id. @Before resets static state, and @After restores the default time zone that
 * the night test changes.
 */
package com.melmevo.battery.lib;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.melmevo.battery.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Notification id shared by the low-battery and over-voltage warnings.
     */
    static final int ID_JINGBAO = 121212345;
    /**
     * Actions of the temperature, not-charging and full-charge alarms.
     */
    static final String TEMPERATURE = "cc.kenai.BatteryAlarm.1", NOT_CHARGING = "cc.kenai.BatteryAlarm.2",
            FULL = "cc.kenai.BatteryAlarm.3";
    /**
     * Actions of the two helper alarms scheduled while charging.
     */
    static final String FUZHU = "com.melmevo.battery.mandian_fuzhu", FUZHU2 = "com.melmevo.battery.mandian_fuzhu2";
    /**
     * Captured at class load so close() can undo TimeZone.setDefault.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    @Before
    public void open() {
        newProcess();
    }

    @After
    public void close() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void lowBatteryWarnsOnceAtTheThreshold() {
        start();
        // 16% does not warn; 15% posts the low-battery warning.
        discharging(16, 300);
        assertNull(notification(ID_JINGBAO));
        discharging(15, 300);
        assertEquals("低电量警报！", title(notification(ID_JINGBAO)));

        ((android.app.NotificationManager) app().getSystemService("notification")).cancelAll();
        // After cancelAll, staying low at 14% does not warn again; rising to 16% and dropping to
        // 15% warns once more.
        discharging(14, 300);
        assertNull(notification(ID_JINGBAO));
        discharging(16, 300);
        discharging(15, 300);
        assertNotNull(notification(ID_JINGBAO));
    }

    @Test
    public void lowBatteryWithAutoExitStopsTheService() {
        MainService service = start();
        set("auto_esc", true);
        // With auto_esc on, the service stops itself at 15% but not at 16%.
        discharging(16, 300);
        assertFalse(shadowOf(service).isStoppedBySelf());
        discharging(15, 300);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void overVoltageWarns() {
        start();
        // A reading with health OVER_VOLTAGE at 50% warns under the same id.
        battery(50, 300, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE);
        assertEquals("电池电压过高！", title(notification(ID_JINGBAO)));
    }

    @Test
    public void highTemperatureRepeatsUntilTappedOrCooled() throws Exception {
        start();
        // 440 is 44.0 °C in tenths; it schedules the temperature alarm repeating every 10 * 60 *
        // 1000 = 600000 ms.
        discharging(50, 440);
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(TEMPERATURE);
        assertEquals(10 * 60 * 1000, alarm.interval);

        // Broadcasting the alarm's action posts the repeat warning at ic_launcher + 1000; tapping
        // it cancels both the alarm and the notification.
        broadcast(TEMPERATURE);
        Notification notification = notification(R.drawable.ic_launcher + 1000);
        assertEquals("长时间温度过高警报", title(notification));
        notification.contentIntent.send();
        idle();
        assertNull(alarm(TEMPERATURE));
        assertNull(notification(R.drawable.ic_launcher + 1000));

        // cancelled by hand: a hotter reading does not start it again; cooling down and heating does
        discharging(50, 450);
        assertNull(alarm(TEMPERATURE));
        // Per these assertions 440 schedules and 430 cancels, so the trigger lies between them.
        discharging(50, 430);
        discharging(50, 440);
        assertNotNull(alarm(TEMPERATURE));
        discharging(50, 430);
        assertNull(alarm(TEMPERATURE));
    }

    @Test
    public void highTemperatureNeedsItsSetting() {
        start();
        set("battery_temperature", false);
        // With battery_temperature off, 44.0 °C schedules nothing.
        discharging(50, 440);
        assertNull(alarm(TEMPERATURE));
    }

    @Test
    public void pretendChargingRepeatsWhileTheSettingIsOnAndItDoesNotCharge() {
        start();
        // With battery_pretendtocharge off by default, plugged but not charging schedules nothing.
        battery(50, 300, 1, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        assertNull(alarm(NOT_CHARGING));

        charging(50);
        set("battery_pretendtocharge", true);
        battery(50, 300, 1, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        // After a charging reading and with the setting on, the same reading schedules a 600000 ms
        // repeat; firing it posts the warning at ic_launcher + 1000.
        assertEquals(10 * 60 * 1000, alarm(NOT_CHARGING).interval);
        broadcast(NOT_CHARGING);
        assertEquals("长时间伪充电警报", title(notification(R.drawable.ic_launcher + 1000)));
        // A charging reading at 51% cancels the alarm.
        charging(51);
        assertNull(alarm(NOT_CHARGING));
    }

    @Test
    public void fullChargeSchedulesHelpersAndTheFullAlarm() {
        start();
        set("jingbao_mandian", true);
        // With jingbao_mandian on, charging at 90% schedules both helper alarms but not the full
        // alarm.
        charging(90);
        assertNotNull(alarm(FUZHU));
        assertNotNull(alarm(FUZHU2));
        assertNull(alarm(FULL));

        // before is read ahead of the 100% reading, so the full alarm's first trigger must be at
        // least 5 * 60 * 1000 = 300000 ms later; it then repeats every 1200000 ms.
        long before = System.currentTimeMillis();
        charging(100);
        ShadowAlarmManager.ScheduledAlarm full = alarm(FULL);
        assertEquals(20 * 60 * 1000, full.interval);
        assertTrue(full.triggerAtTime >= before + 5 * 60 * 1000);

        // A discharging reading cancels all three alarms.
        discharging(99, 300);
        assertNull(alarm(FULL));
        assertNull(alarm(FUZHU));
        assertNull(alarm(FUZHU2));
    }

    @Test
    public void fullChargeAtNightIsSilentWithNightPrevention() {
        // Picks an offset that makes local time 02:xx: at UTC hour 20, (2 - 20 + 36) % 24 - 12 = 6
        // gives GMT+06:00 and 20 + 6 = 26, i.e. 02; the + 36 keeps the % operand positive, so
        // offsets range from -12 to +11.
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", ((2 - hour + 36) % 24) - 12)));
        start();
        set("jingbao_mandian", true);
        set("jingbao_mandian_fangzhiyejian", true);
        // With night prevention on, a full charge at 02:xx schedules no full alarm.
        charging(100);
        assertNull(alarm(FULL));
    }

    @Test
    public void fuzhuWakesTheScreenAndFuzhu2RereadsTheBattery() {
        start();
        set("jingbao_mandian_fuzhu", true);
        charging(80);
        // With jingbao_mandian_fuzhu on, the FUZHU action acquires a wake lock that is still held
        // afterwards.
        broadcast(FUZHU);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Zeroing the static precent shows that FUZHU2 reads 80% again from the last sticky
        // battery broadcast.
        BatteryService.precent = 0;
        broadcast(FUZHU2);
        assertEquals(80, BatteryService.precent);
    }
}
