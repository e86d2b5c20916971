package com.melmevo.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.format.Time;

import com.melmevo.battery.lib.record.Mytable;
import com.melmevo.battery.lib.record.XDatebaseService;
import com.melmevo.function.setting.XSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user and the phone do to the app in the tests. */
public final class Phone {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each test is a new run of the app: drops what an earlier test's process kept in static fields. */
    public static void newProcess() {
        XDatebaseService.xclose();
        com.melmevo.battery.lib.record.RecordService.mytable = new ArrayList<Mytable>();
    }

    /** The phone runs this Flyme version, as Build.DISPLAY tells it. */
    public static void flyme(String display) {
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", display);
    }

    /** The settings screen that start() opened. */
    public static MainActivity screen;

    /** Opens the app and runs the MainService that it starts, with the settings the screen stored. */
    public static MainService start() {
        screen = MainActivityTest.open();
        Intent started = shadowOf(app()).getNextStartedService();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, started);
        return controller.create().startCommand(0, 1).get();
    }

    public static void set(String key, boolean value) {
        XSetting.xset_boolean(app(), key, value);
        idle();
    }

    public static void set(String key, String value) {
        XSetting.xset_string_int(app(), key, value);
        idle();
    }

    /** An ACTION_BATTERY_CHANGED as Android sends it (temperature in tenths, voltage in mV). */
    public static void battery(int level, int temperature, int plugged, int status, int health) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 3700 + level * 5);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, health);
        app().sendStickyBroadcast(intent);
        idle();
    }

    public static void discharging(int level, int temperature) {
        battery(level, temperature, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** Plugged into AC at 30.0 °C, and full at 100. */
    public static void charging(int level) {
        battery(level, 300, 1, level == 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** The day daysAgo days before today, by the clock the app reads. */
    public static Time day(int daysAgo) {
        Time day = new Time();
        day.setToNow();
        day.monthDay -= daysAgo;
        day.normalize(false);
        return day;
    }

    /** A stored reading, daysAgo days before today. */
    public static void row(int daysAgo, int hour, int precent, int temperature) {
        Time day = day(daysAgo);
        ArrayList<Mytable> rows = new ArrayList<Mytable>();
        rows.add(new Mytable(0, day.year, day.month + 1, day.monthDay, hour, 0, precent, 3700 + precent * 5,
                temperature, BatteryManager.BATTERY_STATUS_DISCHARGING));
        XDatebaseService.getInstance(app()).xsaveArrayList(rows);
    }

    /** The home screen is shown or left, as Flyme's launcher tells it. */
    public static void home(boolean shown) {
        app().sendBroadcast(new Intent("meizu.intent.action.HOME_SHOWN").putExtra("shown", shown));
        idle();
    }

    /** The screen is locked (system dialogs close) or unlocked (the user is present). */
    public static void lock(boolean locked) {
        shadowOf((android.app.KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
        broadcast(locked ? Intent.ACTION_CLOSE_SYSTEM_DIALOGS : Intent.ACTION_USER_PRESENT);
    }

    public static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /** Waits up to five seconds for the app's own threads to bring the condition about. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the preferences on the path as a user does, each in the screen the last one opened. */
    public static void click(MainActivity activity, String... keys) {
        android.widget.ListView list = (android.widget.ListView) activity.fragment.getView();
        for (String key : keys) {
            android.preference.Preference preference = null;
            int position = 0;
            for (; position < list.getCount(); position++) {
                preference = (android.preference.Preference) list.getItemAtPosition(position);
                if (key.equals(preference.getKey()))
                    break;
            }
            list.performItemClick(null, position, position);
            idle();
            if (preference instanceof android.preference.PreferenceScreen && ((android.preference.PreferenceScreen) preference).getDialog() != null)
                list = (android.widget.ListView) ((android.preference.PreferenceScreen) preference).getDialog().findViewById(android.R.id.list);
        }
    }

    /** The overlay windows the app has added. */
    public static List<android.view.View> windows() {
        android.view.WindowManagerImpl manager = (android.view.WindowManagerImpl) app().getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews();
    }

    /** Runs what is due on the main thread, and what is posted within the next second. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    public static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    public static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The scheduled alarm that sends this action, if any. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms())
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                return alarm;
        return null;
    }
}
