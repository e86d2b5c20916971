package com.melmevo.battery.lib.superdianliang;

import static com.melmevo.battery.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.melmevo.battery.lib.record.XDatebaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    @Before
    public void open() {
        newProcess();
    }

    static ListView list(Class<? extends android.app.Activity> screenClass, String key) {
        click(screen, "super_dianliang_settings", key);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void confirm(ListView list, String name) {
        int position = 0;
        while (!name.equals(list.getItemAtPosition(position)))
            position++;
        list.performItemClick(null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addThenRemoveAnApp() {
        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.name = "Game";
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app().getPackageManager()).installPackage(game);
        start();

        ListView installed = list(SuperBatterySpecial.class, "battery_super_special");
        confirm(installed, "Game");
        assertEquals(Arrays.asList("org.example.game"), XDatebaseService.getInstance(app()).xfindall_packName());
        for (int i = 0; i < installed.getCount(); i++)
            assertNotEquals("Game", installed.getItemAtPosition(i));

        ListView stored = list(SuperBatterySpecial_Context.class, "battery_super_special_context");
        assertEquals("Game", stored.getItemAtPosition(0));
        confirm(stored, "Game");
        assertTrue(XDatebaseService.getInstance(app()).xfindall_packName().isEmpty());

        confirm(list(SuperBatterySpecial.class, "battery_super_special"), "Game");
    }
}
