/*
 * Robolectric tests of how MainActivity starts. The first launch finishes it and goes through
 * LoadingActivity back to a second MainActivity; later launches show the settings fragment and
 * start MainService; a changed versionCode rewrites stored values and shows a dialog. The static
 * open() replays that launch chain and is used by the other test classes, and the settings written
 * by that first run persist for every later MainActivity built in the same test.
 */
package com.melmevo.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmevo.function.setting.XSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the app the way the launcher does and follows it to the settings screen. */
    static MainActivity open() {
        // On a first launch MainActivity starts LoadingActivity; if it starts nothing, this
        // instance is already the settings screen and is returned.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent loading = shadowOf(first).getNextStartedActivity();
        if (loading == null)
            return first;
        // LoadingActivity's onCreate starts MainActivity, and that Intent builds the second
        // instance that is returned.
        LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(loadingActivity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void firstOpenGoesThroughLoadingToMainScreen() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity finishes rather than staying open.
        assertTrue(first.isFinishing());
        Intent loading = shadowOf(first).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        assertTrue(loadingActivity.isFinishing());
        Intent main = shadowOf(loadingActivity).getNextStartedActivity();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The shuoming preference and the ringtone default written on first run show that the
        // second instance reached the settings screen.
        assertNotNull(second.fragment.findPreference("shuoming"));
        assertEquals("content://settings/system/ringtone", XSetting.xget_string(second, R.string.main_String_ringtone));
    }

    @Test
    public void laterOpenShowsSettingsWithUptimeAndStartsService() {
        // open() completes the first-launch path, so the build below counts as a later open.
        open();
        // Stores 27 * 3600 * 1000 = 97200000 ms as a string; the subtitle assertion below checks
        // what the toolbar shows for it.
        XSetting.xset_string_int(RuntimeEnvironment.getApplication(), "Battery_BootTime", String.valueOf(27 * 3600 * 1000L));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.fragment.findPreference("battery_record"));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("最长连续开机时间：13", toolbar.getSubtitle().toString());
        // Opening the settings screen must also start MainService, the next started service.
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void versionChangeWritesUpdateDefaultsAndShowsDialog() throws Exception {
        open();
        // Seeds two stored values and raises the reported versionCode to 2, so the next launch
        // sees a version change.
        XSetting.xset_string_int(RuntimeEnvironment.getApplication(), "ismandian_yanshi_after", "15");
        XSetting.xset_string_int(RuntimeEnvironment.getApplication(), "xx", "0");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.melmevo.battery").versionCode = 2;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The version change overwrites ismandian_yanshi_after from 15 to 20 and xx from 0 to 200,
        // and writes battery_super_model_flyme and battery_super_model_touming.
        assertEquals(20, XSetting.xget_int(activity, "ismandian_yanshi_after"));
        assertEquals(200, XSetting.xget_int(activity, "xx"));
        assertEquals("0", XSetting.xget_string(activity, "battery_super_model_flyme"));
        assertTrue(XSetting.xget_boolean(activity, "battery_super_model_touming"));
        // The latest dialog must be a showing MaterialDialog with R.string.update as its content.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update), dialog.getContentView().getText().toString());
    }
}
