/*
 * Reacts to each change in the observed content by posting empty message 1 to the handler given at
 * construction, which also runs this callback.
 */
package com.melmevo.battery.lib;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.melmevo.function.message.XLog;

class AirplaneObserver extends ContentObserver 
{
    private Handler mHandler;

    public AirplaneObserver(Context context,Handler handler) 
    {
        super(handler);
        mHandler = handler;
    }

    @Override  
    public void onChange(boolean selfChange) 
    {
        XLog.xLog("飞行模式-change");
        mHandler.sendEmptyMessage(1);
    }
}
