/*
 * Application subclass that registers itself with the Baidu game SDK as soon as the process
 * starts.
 */
package com.torsatra.platform;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class DemoApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
    }

}
