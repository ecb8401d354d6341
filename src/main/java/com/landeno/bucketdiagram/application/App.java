/*
 * Keeps the Application object in a static field so code without a Context can reach the shared
 * DaoSession, opened at startup over the writable database.
 */
package com.landeno.bucketdiagram.application;

import android.app.Application;

import com.landeno.bucketdiagram.ad.config.SplashConfig;
import com.landeno.bucketdiagram.detail.http.DaoMaster;
import com.landeno.bucketdiagram.detail.http.DaoSession;

/**
 * Opens the local database of collected emojis and packs, and starts the ad SDKs.
 */
public class App extends Application {

    private static App instances;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        // A schema version change makes DevOpenHelper drop and recreate every table, losing stored
        // rows.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "emoji-db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        SplashConfig.init(this);
    }

    public static App getInstances() {
        return instances;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
