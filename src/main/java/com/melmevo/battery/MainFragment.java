/*
 * Settings page loaded from the settings_battery XML. Its onCreate attaches click actions to the
 * preferences and then hands control to the host through the abstract onLoadButton. When
 * MZFlymeVersion.isFlyme4() is true, some options are disabled and their stored flags forced off;
 * on API 17 or later without it, another group is disabled. The morefunction entry runs ceshi,
 * which posts up to four status-bar notifications chosen by stored flags, each with the same
 * mode-based vibrate and sound setup. Other entries open the record screen, reset the record
 * through RecordService, show dialogs, or end the process.
 */
package com.melmevo.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import cc.kenai.common.ad.KenaiTuiguang;
import cc.kenai.common.program.Question;
import cc.kenai.common.stores.StoreUtil;
import cc.kenai.meizu.MZFlymeVersion;
import cc.kenai.pay.PayManager;
import cc.kenai.umeng.UmengHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmevo.battery.lib.BatteryService;
import com.melmevo.battery.lib.record.RecordActivity;
import com.melmevo.battery.lib.record.RecordService;
import com.melmevo.function.setting.XSetting;

public abstract class MainFragment extends PreferenceFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(com.melmevo.battery.lib.R.xml.settings_battery);
        // Preferences must be inflated before loadButton looks them up by key.
        loadButton();
    }

    private void loadButton() {
        // weather and juanzeng are checked for null and skipped if absent. Most other keys below
        // are dereferenced directly, so a missing key throws a NullPointerException during
        // onCreate.
        PreferenceScreen weather = (PreferenceScreen) findPreference("weather");
        if (weather != null)
            weather.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    StoreUtil.showInMeizuStore(getActivity(), "");
                    return true;
                }
            });
        PreferenceScreen juanzeng = (PreferenceScreen) findPreference("juanzeng");
        if (juanzeng != null)
            juanzeng.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    PayManager.show(getActivity());
                    return true;
                }
            });
        // Disables four entries and writes false to autoCancel_Air, super_dianliang and
        // xuanfu_dianliang, so the stored flags match the greyed-out entries.
        if (MZFlymeVersion.isFlyme4()) {
            Preference autoCancel_Air = findPreference("autoCancel_Air");
            autoCancel_Air.setSummary("not for flyme4");
            autoCancel_Air.setEnabled(false);
            XSetting.xset_boolean(getActivity(), "autoCancel_Air", false);
            Preference super_dianliang = findPreference("super_dianliang");
            super_dianliang.setSummary("not for flyme4");
            super_dianliang.setEnabled(false);
            XSetting.xset_boolean(getActivity(), "super_dianliang", false);
            Preference super_dianliang_settings = findPreference("super_dianliang_settings");
            super_dianliang_settings.setSummary("not for flyme4");
            super_dianliang_settings.setEnabled(false);
            Preference xuanfu_dianliang_settings = findPreference("xuanfu_dianliang_settings");
            xuanfu_dianliang_settings.setSummary("not for flyme4");
            xuanfu_dianliang_settings.setEnabled(false);
            XSetting.xset_boolean(getActivity(), "xuanfu_dianliang", false);
        }
        PreferenceScreen shuoming = (PreferenceScreen) findPreference("shuoming");
        shuoming.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shows update notes from the library's string resources in a one-button dialog;
                // returning true marks the click as handled.
                new MaterialDialog.Builder(getActivity())
                        .title(com.melmevo.battery.lib.R.string.update_title)
                        .content(com.melmevo.battery.lib.R.string.update)
                        .positiveText(com.melmevo.battery.lib.R.string.update_ok).build().show();
                return true;
            }
        });
        Preference tuiguang = findPreference("tuiguang");
        tuiguang.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                KenaiTuiguang.show(getActivity());
                return true;
            }
        });
        // These lookups happen before the version check but are only used inside it. On API 17 or
        // later, when MZFlymeVersion.isFlyme4() is false, all three are blanked and disabled;
        // otherwise they stay as the XML defines them.
        CheckBoxPreference shengdian_state = (CheckBoxPreference) findPreference("shengdian_state");
        CheckBoxPreference autoCancel_Air = (CheckBoxPreference) findPreference("autoCancel_Air");
        PreferenceScreen shengdian_settings = (PreferenceScreen) findPreference("shengdian_settings");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (!MZFlymeVersion.isFlyme4()) {
                shengdian_state.setSummary("");
                autoCancel_Air.setSummary("");
                shengdian_settings.setSummary("");
                shengdian_state.setEnabled(false);
                autoCancel_Air.setEnabled(false);
                shengdian_settings.setEnabled(false);
            }
        }

        PreferenceScreen battery_record = (PreferenceScreen) findPreference("battery_record");
        battery_record.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), RecordActivity.class));
                return true;
            }
        });
        PreferenceScreen reset_battery_record = (PreferenceScreen) findPreference("reset_battery_record");
        reset_battery_record.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // In this dialog the negative button triggers RecordService.xreset, while the
                // positive button only runs the default callback.
                MaterialDialog.Builder watchDialog = new MaterialDialog.Builder(getActivity())
                        .title("")
                        .content("")
                        .positiveText("").negativeText("")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                RecordService.xreset(getActivity());
                            }
                        });
                watchDialog.build().show();
                return true;
            }
        });
        // The keys for these three entries come from string resources rather than literals, so the
        // XML keys must match those strings.
        PreferenceScreen morefunction = (PreferenceScreen) findPreference(getActivity().getString(com.melmevo.battery.lib.R.string.main_button_morefunction));
        morefunction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                ceshi();
                return true;
            }
        });
        PreferenceScreen esc = (PreferenceScreen) findPreference(getActivity().getString(com.melmevo.battery.lib.R.string.main_button_esc_me));
        esc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Reports the event and the kill to UmengHelper before System.exit(0), because
                // nothing after the exit runs.
                UmengHelper.onEvent(getActivity(), "forceExit");
                UmengHelper.onKillProcess(getActivity());
                System.exit(0);
                return true;
            }
        });
        PreferenceScreen call = (PreferenceScreen) findPreference(getActivity().getString(com.melmevo.battery.lib.R.string.main_button_call_kenai));
        call.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Question.NotificationAndDialog(getActivity());
                // Returning false leaves the click unconsumed, so the preference's default
                // handling, such as an intent set in the XML, can still run.
                return false;
            }
        });
        // Called last so the host sees every preference already configured; BaceActivity routes it
        // to its own onLoadButton.
        onLoadButton();
    }

    /**
     * Posts notifications in a fixed order: pretend-to-charge if battery_pretendtocharge is set,
     * jingbao if jingbao_isstart is set, jingbao_dianya always, and jingbao_mandian if
     * jingbao_mandian is set. Each uses its own notification id, so all of them can show at once.
     */
    protected void ceshi() {
        int icon_large = com.melmevo.battery.lib.R.drawable.logo_flyme;
        if (XSetting.xget_boolean(getActivity(), "battery_pretendtocharge")) {
            jingbao_pretendtocharge(getActivity(), icon_large, com.melmevo.battery.lib.R.drawable.ic_launcher,
                    "");
        }
        if (XSetting.xget_boolean(getActivity(), "jingbao_isstart")) {
            jingbao();
        }
        jingbao_dianya();
        if (XSetting.xget_boolean(getActivity(), "jingbao_mandian")) {
            jingbao_mandian();
        }
    }

    abstract public void onLoadButton();

    private final void jingbao_mandian() {
        // Tapping sends the mandianliang_quxiao broadcast, and FLAG_AUTO_CANCEL removes the
        // notification on tap.
        Notification notification = new Notification(com.melmevo.battery.lib.R.drawable.logo_flyme, "", System.currentTimeMillis());
        Intent intent = new Intent("com.melmevo.battery_up.mandianliang_quxiao");
        // With request code 0 and flags 0, getBroadcast hands back any existing PendingIntent for
        // an equal intent unchanged.
        PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        notification.setLatestEventInfo(getActivity(), "",
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", pendingintent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingintent;
        // The mode comes from the setting keyed by the main_String_int_jingbao_mode string: 1
        // assigns a vibrate pattern, 2 sets the stored ringtone as the sound, and 3 does both; any
        // other value sets neither.
        switch (XSetting.xget_int(getActivity(), com.melmevo.battery.lib.R.string.main_String_int_jingbao_mode)) {
            case 1:
                notification.vibrate = new long[]{};
                break;
            case 2:
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
            case 3:
                notification.vibrate = new long[]{};
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
        }

        // When ismandian_lingyin is set, the ringtone sound is applied whatever the mode, so mode
        // 1 or a mode with no sound still plays it.
        if (XSetting.xget_boolean(getActivity(), "ismandian_lingyin")) {
            // 声音提醒
            notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
        }
        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids are offsets from the ic_launcher drawable id: +1 here, +2 for jingbao_dianya, +3 for
        // jingbao and +4 for pretend-to-charge. Reposting one therefore replaces only its own
        // notification.
        mNotificationManager.notify(com.melmevo.battery.lib.R.drawable.ic_launcher + 1, notification);
    }

    private final void jingbao_dianya() {
        Notification notification = new Notification(com.melmevo.battery.lib.R.drawable.logo_flyme, "", System.currentTimeMillis());
        Intent intent = new Intent();
        PendingIntent pendingintent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        notification.setLatestEventInfo(getActivity(), "",
                "", pendingintent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingintent;
        // Same mode switch as jingbao_mandian, but without the ismandian_lingyin override, so only
        // mode 2 or 3 adds sound.
        switch (XSetting.xget_int(getActivity(), com.melmevo.battery.lib.R.string.main_String_int_jingbao_mode)) {
            case 1:
                notification.vibrate = new long[]{};
                break;
            case 2:
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
            case 3:
                notification.vibrate = new long[]{};
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
        }

        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(com.melmevo.battery.lib.R.drawable.ic_launcher + 2, notification);
    }

    private final void jingbao() {
        Notification notification = new Notification(com.melmevo.battery.lib.R.drawable.logo_flyme, "", System.currentTimeMillis());
        Intent intent = new Intent();
        PendingIntent pendingintent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        // The text appends the BatteryService.precent value as it stands when the notification is
        // built.
        notification.setLatestEventInfo(getActivity(), "",
                "" + BatteryService.precent, pendingintent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingintent;
        // As in jingbao_dianya, sound comes only from mode 2 or 3, with no ismandian_lingyin
        // override.
        switch (XSetting.xget_int(getActivity(), com.melmevo.battery.lib.R.string.main_String_int_jingbao_mode)) {
            case 1:
                notification.vibrate = new long[]{};
                break;
            case 2:
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
            case 3:
                notification.vibrate = new long[]{};
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
        }

        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(com.melmevo.battery.lib.R.drawable.ic_launcher + 3, notification);
    }

    private final void jingbao_pretendtocharge(Context context,
                                               int logo_flyme, int ic_launcher, String string) {
        String action = "com.melmevo.battery.pretendtocharge_cancel";
        // logo_flyme sets the icon and string serves as both ticker and title; tapping sends the
        // pretendtocharge_cancel broadcast.
        Notification notification = new Notification(logo_flyme, string, System.currentTimeMillis());
        Intent intent = new Intent(action);
        PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        notification.setLatestEventInfo(getActivity(), string,
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", pendingintent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingintent;
        switch (XSetting.xget_int(getActivity(), com.melmevo.battery.lib.R.string.main_String_int_jingbao_mode)) {
            case 1:
                notification.vibrate = new long[]{};
                break;
            case 2:
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
            case 3:
                notification.vibrate = new long[]{};
                notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
                break;
        }

        // As in jingbao_mandian, ismandian_lingyin forces the ringtone sound even when the mode
        // sets none.
        if (XSetting.xget_boolean(getActivity(), "ismandian_lingyin")) {
            // 声音提醒
            notification.sound = Uri.parse(XSetting.xget_string(getActivity(), "ringtone"));//音乐
        }
        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier pretend-to-charge notification is removed first, then the new one is posted
        // under the same id.
        mNotificationManager.cancel(com.melmevo.battery.lib.R.drawable.ic_launcher + 4);
        mNotificationManager.notify(com.melmevo.battery.lib.R.drawable.ic_launcher + 4, notification);
    }
}
