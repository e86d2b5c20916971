/*
 * Robolectric tests of the two app lists under the super battery settings. SuperBatterySpecial
 * lists installed apps, and confirming one stores its package through XDatebaseService and drops
 * it from that list. SuperBatterySpecial_Context lists the stored apps, and confirming one removes
 * its package. list() opens either screen through the settings and checks which activity was
 * started. confirm() clicks a row by its shown name and presses the dialog's positive button. The
 * second test checks that rows with the same name stay tied to their own packages.
 */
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
        // The list is taken as the first child of the activity's content view.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void install(String packageName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Both name and nonLocalizedLabel get the label so that it is the text shown in the list.
        app.applicationInfo.name = label;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(app);
    }

    static java.util.List<String> storedPackages() {
        return XDatebaseService.getInstance(app()).xfindall_packName();
    }

    static void confirm(ListView list, String name) {
        confirm(list, name, 1);
    }

    /** Confirms the nth row (from 1) that shows this name. */
    static void confirm(ListView list, String name, int nth) {
        // position starts at -1 and is raised before each read. With rows Game, Mail, Game and nth
        // 2, the match at 0 makes seen 1 and the match at 2 makes seen 2, so row 2 is clicked.
        int position = -1;
        for (int seen = 0; seen < nth; )
            if (name.equals(list.getItemAtPosition(++position)))
                seen++;
        list.performItemClick(null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() lets the dialog's action and any database and list updates run before the caller
        // checks them.
        idle();
    }

    @Test
    public void addThenRemoveAnApp() {
        install("org.example.game", "Game");
        start();

        ListView installed = list(SuperBatterySpecial.class, "battery_super_special");
        confirm(installed, "Game");
        assertEquals(Arrays.asList("org.example.game"), storedPackages());
        // An added app must leave the installed list.
        for (int i = 0; i < installed.getCount(); i++)
            assertNotEquals("Game", installed.getItemAtPosition(i));

        ListView stored = list(SuperBatterySpecial_Context.class, "battery_super_special_context");
        assertEquals("Game", stored.getItemAtPosition(0));
        confirm(stored, "Game");
        assertTrue(storedPackages().isEmpty());

        // After removal, the app is back in the installed list, or confirm would not find it.
        confirm(list(SuperBatterySpecial.class, "battery_super_special"), "Game");
    }

    @Test
    public void namesStayWithTheirPackagesWhenTwoAppsShareAName() {
        install("org.example.a", "Game");
        install("org.example.b", "Mail");
        install("org.example.c", "Game");
        start();

        ListView installed = list(SuperBatterySpecial.class, "battery_super_special");
        // The second "Game" is org.example.c, which the stored order shows first.
        confirm(installed, "Game", 2);
        confirm(installed, "Mail");
        assertEquals(Arrays.asList("org.example.c", "org.example.b"), storedPackages());

        confirm(list(SuperBatterySpecial_Context.class, "battery_super_special_context"), "Mail");
        // Removing and adding Mail again gives the same stored order.
        confirm(list(SuperBatterySpecial.class, "battery_super_special"), "Mail");
        assertEquals(Arrays.asList("org.example.c", "org.example.b"), storedPackages());

        confirm(list(SuperBatterySpecial.class, "battery_super_special"), "Game");
        ListView saved = list(SuperBatterySpecial_Context.class, "battery_super_special_context");
        // If the second "Game" here were mixed up with the first, org.example.c would be removed
        // instead of org.example.a.
        confirm(saved, "Game", 2);
        confirm(saved, "Mail");
        assertEquals(Arrays.asList("org.example.c"), storedPackages());
    }
}
