/*
 * Base main screen that, on creation, asks AppStates whether this is a first open. On a first open
 * it hands off to a loading screen and closes; otherwise it runs install or update setup and
 * builds the toolbar and settings fragment. Subclasses fill in the abstract hooks, and they reach
 * preferences through the shared fragment field once the fragment calls back into onLoadButton.
 * Each resume refreshes the toolbar subtitle from the stored longest boot time.
 */
package com.melmevo.battery;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import cc.kenai.common.ad.LoadDialog;
import cc.kenai.common.bace.AppStates;
import cc.kenai.umeng.UmengHelper;

import com.melmevo.function.setting.XSetting;
import com.melmevo.function.state.XState;

/**
 * 主页
 */
public abstract class BaceActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStates.isUserFirstOpen(this, new AppStates.FirstOpenApp() {
            @Override
            public void onDo() {
                gotoLoading();
                // Calling finish() inside onCreate makes the platform go straight to onDestroy, so
                // onPostCreate and onResume do not run on this path.
                finish();
            }
        }, new AppStates.ResumeApp() {
            @Override
            public void onDo() {
                initActivity();
            }
        });
    }

    void initActivity() {
        AppStates.doUserFirstOpenOrUpdated(this, new AppStates.InitApp() {
            @Override
            public void onDo() {
                // First-install default: the ringtone setting points at the system ringtone URI,
                // but only on API 15 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    XSetting.xset_string_int(BaceActivity.this, "ringtone", "content://settings/system/ringtone");
                }
            }
        }, new AppStates.UpdateApp() {
            @Override
            public void onDo() {
                // Update-time migration by API level: 17 and above gets "0" and true, 15–16 gets
                // "1" and false, and older devices keep their stored values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    XSetting.xset_string_int(BaceActivity.this, "battery_super_model_flyme", "0");
                    XSetting.xset_boolean(BaceActivity.this, "battery_super_model_touming", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    XSetting.xset_string_int(BaceActivity.this, "battery_super_model_flyme", "1");
                    XSetting.xset_boolean(BaceActivity.this, "battery_super_model_touming", false);
                }
                if (XState.get_meizu_isAtleastNewThan(new int[]{3, 1, 0})) {
                    XSetting.xset_boolean(BaceActivity.this, "battery_super_model_mengban", true);
                }
                // Rewrites an old stored delay of 15 to 20, and fills a missing or zero xx with
                // 200; other values are kept.
                if (XSetting.xget_int(BaceActivity.this, "ismandian_yanshi_after") == 15) {
                    XSetting.xset_string_int(BaceActivity.this, "ismandian_yanshi_after", "20");
                }
                if (XSetting.xget_int(BaceActivity.this, "xx") == 0) {
                    XSetting.xset_string_int(BaceActivity.this, "xx", "200");
                }
                LoadDialog.showDialog(BaceActivity.this);
                onUpdate();
            }
        }, new AppStates.ResumeApp() {
            @Override
            public void onDo() {

            }
        });


        // The toolbar must be installed as the action bar here, because setTime later writes its
        // subtitle through getSupportActionBar.
        setContentView(com.melmevo.battery.lib.R.layout.activity_default_main);
        Toolbar toolbar = (Toolbar) findViewById(com.melmevo.battery.lib.R.id.toolbar);
        setSupportActionBar(toolbar);
        // The field is assigned before the transaction commits. So when the fragment's onCreate
        // runs its button setup and calls onLoadButton, subclasses can already read fragment.
        fragment = new MainFragment() {
            @Override
            public void onLoadButton() {
                BaceActivity.this.onLoadButton();
            }
        };
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(com.melmevo.battery.lib.R.id.mainfragment, fragment).commit();

    }

    /**
     * Set by initActivity; stays null on the first-open path.
     */
    public MainFragment fragment;

    /**
     * Runs after onCreate on every normal start: starts the subclass's service, refreshes online
     * config through UmengHelper, then runs the update check.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onStartService();
        UmengHelper.updateOnlineConfig(this);
        onCheckouUpdate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XSetting.xset_boolean(this, "", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengHelper.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.onActivityResume(this);
        setTime();
        onActivityResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTime() {
        try {
            // Battery_BootTime is read as milliseconds and cut to whole seconds. A missing or
            // non-numeric value throws, is printed by the catch, and leaves the subtitle as it
            // was. Example: 200000000 ms gives 200000 s, days = 2, and hours = (200000 - 172800) /
            // 3600 = 7.
            long BootTime_Max = Long.valueOf(XSetting.xget_string(BaceActivity.this, "Battery_BootTime")) / 1000;
            int days = (int) (BootTime_Max / (24 * 60 * 60));
            int hours = (int) ((BootTime_Max - 24 * 60 * 60 * days) / (60 * 60));
            String time = "";
            // Under one hour leaves time empty, which clears the subtitle. hours always stays
            // within 0–23 because the whole days are taken off first.
            if (days > 0) {
                time = days + "" + hours + "";
            } else {
                if (hours > 0) {
                    time = hours + "";
                }
            }
            if (!time.isEmpty()) {
                getSupportActionBar().setSubtitle("最长连续开机时间：" + time);
            } else {
                getSupportActionBar().setSubtitle(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hooks for subclasses: onUpdate follows the update migration, onStartService runs from
     * onPostCreate, onLoadButton runs after the fragment wires its preferences, onActivityResume
     * runs at the end of onResume, and gotoLoading runs on first open.
     */
    public abstract void onUpdate();

    public abstract void onStartService();

    public abstract void onCheckouUpdate();

    public abstract void onLoadButton();

    public abstract void onActivityResume();

    public abstract void gotoLoading();
}
