/*
 * Concrete main screen that fills BaceActivity's hooks. It starts MainService, shows a dialog
 * after an update, opens LoadingActivity on first open, and wires store and link actions onto
 * three preferences of the shared fragment.
 */
package com.melmevo.battery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import cc.kenai.common.ad.LoadDialog;
import cc.kenai.common.stores.StoreUtil;
import cc.kenai.umeng.UmengHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmevo.function.setting.XSetting;

/**
 * 主页
 */
public class MainActivity extends BaceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so it also runs on the first-open path where the base has
        // already called finish().
        LoadDialog.showToast(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XSetting.xset_boolean(this, "", false);
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onCheckouUpdate() {
        UmengHelper.update_auto(this, "");
    }

    @Override
    public void gotoLoading() {
        startActivity(new Intent(this, LoadingActivity.class));
    }

    @Override
    public void onUpdate() {
        new MaterialDialog.Builder(this)
                .title(R.string.update_title)
                .content(getString(R.string.update))
                .positiveText(getString(R.string.update_ok)).show();
    }

    @Override
    public void onLoadButton() {
        // Called from the fragment's own setup, so fragment is already set. findPreference returns
        // null for a missing key, and these three lookups are used without a check, so the
        // settings XML must contain zhichi, buy and buy_battery.
        PreferenceScreen zhichi = (PreferenceScreen) fragment.findPreference("zhichi");
        zhichi.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                StoreUtil.showInMeizuStore(MainActivity.this, "");
                return true;
            }
        });
        PreferenceScreen buy = (PreferenceScreen) fragment.findPreference("buy");
        buy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                StoreUtil.showInMeizuStore(MainActivity.this, "");
                return true;
            }
        });
        PreferenceScreen buy_battery = (PreferenceScreen) fragment.findPreference("buy_battery");
        buy_battery.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                return true;
            }
        });
    }



    @Override
    public void onStartService() {
        // Called from the base onPostCreate on every normal start; starting an already running
        // service only delivers another onStartCommand.
        startService(new Intent(this, MainService.class));
    }
}
