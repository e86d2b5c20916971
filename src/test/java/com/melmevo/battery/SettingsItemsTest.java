/*
 * Robolectric tests that click settings items in MainActivity through Phone.click, which walks the
 * list and opens nested screens, and check what each item starts, posts, writes or shows. Each
 * test opens the screen through MainActivityTest.open, some after seeding rows or settings first.
 */
package com.melmevo.battery;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmevo.battery.lib.record.RecordActivity;
import com.melmevo.battery.lib.record.XDatebaseService;
import com.melmevo.function.setting.XSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsItemsTest {
    @Before
    public void open() {
        // Resets static state kept by the app so each test starts like a new process.
        newProcess();
    }

    @Test
    public void shuomingShowsTheUpdateDialog() {
        MainActivity main = MainActivityTest.open();
        // shuoming shows the same update title and text that a version change shows.
        click(main, "shuoming");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.update_title), dialog.getTitleView().getText().toString());
        assertEquals(main.getString(R.string.update), dialog.getContentView().getText().toString());
    }

    @Test
    public void recordItemsOpenTheChartAndReset() {
        // One reading stored for today gives the reset item a row to delete.
        row(0, 9, 80, 30);
        MainActivity main = MainActivityTest.open();
        click(main, "battery_record");
        assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // In this dialog the positive button keeps the seeded row and the negative button deletes
        // it, as the two counts assert.
        click(main, "reset_battery_record");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, XDatebaseService.getInstance(app()).xfind_all().size());
        click(main, "reset_battery_record");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(0, XDatebaseService.getInstance(app()).xfind_all().size());
    }

    @Test
    public void morefunctionPostsTheSelectedTestNotifications() {
        MainActivity main = MainActivityTest.open();
        click(main, "morefunction");
        // Notification ids are offsets from R.drawable.ic_launcher; with default settings
        // morefunction posts + 2 and + 3 but not + 1 or + 4.
        assertNotNull(notification(R.drawable.ic_launcher + 2));
        assertNotNull(notification(R.drawable.ic_launcher + 3));
        assertNull(notification(R.drawable.ic_launcher + 1));
        assertNull(notification(R.drawable.ic_launcher + 4));

        set("jingbao_isstart", false);
        set("jingbao_mandian", true);
        set("battery_pretendtocharge", true);
        // After turning jingbao_isstart off and jingbao_mandian and battery_pretendtocharge on,
        // the same click also posts + 1 and + 4.
        click(main, "morefunction");
        assertNotNull(notification(R.drawable.ic_launcher + 1));
        assertNotNull(notification(R.drawable.ic_launcher + 4));
    }

    @Test
    public void outsideServicesAnswerThroughTheirStandIns() {
        MainActivity main = MainActivityTest.open();
        // Each pair is a preference key and the toast text its click must show; the key is also
        // the assertion message.
        String[][] answers = {{"call_kenai", "feedback unavailable"}, {"tuiguang", "promotion unavailable"},
                {"juanzeng", "unpaid"}, {"weather", "store unavailable"}, {"zhichi", "store unavailable"},
                {"buy", "store unavailable"}};
        for (String[] answer : answers) {
            // Clearing toasts first keeps an earlier item's toast from passing for this one.
            ShadowToast.reset();
            click(main, answer[0]);
            assertEquals(answer[0], answer[1], ShadowToast.getTextOfLatestToast());
        }
        // buy_battery starts an ACTION_VIEW activity instead of showing a toast.
        click(main, "buy_battery");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void flyme4DisablesItsItems() {
        set("super_dianliang", true);
        set("xuanfu_dianliang", true);
        set("autoCancel_Air", true);
        // The three settings are on before Build.DISPLAY is set, so opening the screen must switch
        // them off, not just disable their items.
        flyme("Flyme OS 4.5.7A");
        MainActivity main = MainActivityTest.open();
        // Each listed item must be disabled and carry the summary not for flyme4.
        for (String key : new String[]{"autoCancel_Air", "super_dianliang", "super_dianliang_settings", "xuanfu_dianliang_settings"}) {
            Preference preference = main.fragment.findPreference(key);
            assertFalse(key, preference.isEnabled());
            assertEquals("not for flyme4", preference.getSummary());
        }
        assertFalse(XSetting.xget_boolean(main, "super_dianliang"));
        assertFalse(XSetting.xget_boolean(main, "xuanfu_dianliang"));
        assertFalse(XSetting.xget_boolean(main, "autoCancel_Air"));
        // shengdian_state stays enabled under the same Build.DISPLAY.
        assertTrue(main.fragment.findPreference("shengdian_state").isEnabled());
    }
}
