/*
 * Long-running service that passes its lifecycle on to a BatteryService built with itself as both
 * arguments, and supplies the intents for the main and record screens. Its lifetime is also
 * tracked as a UmengHelper event begun in onCreate and ended in onDestroy.
 */
package com.melmevo.battery;

import android.content.Intent;
import android.os.IBinder;

import cc.kenai.umeng.UmengHelper;

import com.melmevo.battery.lib.BatteryService;
import com.melmevo.battery.lib.record.RecordActivity;

/**
 * 服务
 */
public class MainService extends BaceService {
    BatteryService batteryService = new BatteryService(this, this);

    @Override
    public void onCreate() {
        super.onCreate();
        batteryService.xCreate();
        UmengHelper.onEvent(this, "service");
        UmengHelper.onEventBegin(this, "service");
    }

    @Override
    public void onDestroy() {
        // BatteryService is torn down before the base onDestroy, mirroring onCreate, where it is
        // set up after the base.
        batteryService.xDestroy();
        super.onDestroy();
        UmengHelper.onEventEnd(this, "service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        batteryService.xstart(intent);
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent, which then reaches xstart.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Intent createMainActivityIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public Intent createRecordActivityIntent() {
        return new Intent(this, RecordActivity.class);
    }
}
