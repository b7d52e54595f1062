/*
 * Registers a remote-config module as a ZennonixInstance singleton. It reports
 * ModuleType.REMOTE_CONFIG, returns null for the analytics, crash and error trackers, and does
 * nothing on refresh. The two fetch methods each pass ea.d_2.b, a new lambda built with (2, null)
 * and the caller's continuation to D_2.M, and return its result. getConfig and setConfig share one
 * static config field.
 */
package com.zoho.zennonix.remoteconfig;

import A9.d_2;

import X9.D_2;
import X9.O_2;

import android.content.SharedPreferences;

import ea.e_2;

import org.json.JSONObject;

import remote.DbSession;
import remote.SessionUpdateLambda;

import app.stats.ZennonixInstance;
import stats.ModuleType;

import w9.j_2;

public final class RemoteConfigModuleImpl extends ZennonixInstance {

    public static final RemoteConfigModuleImpl INSTANCE = new RemoteConfigModuleImpl();
    /**
     * Because the field is static, setConfig on any reference replaces the one shared value, and
     * it stays null until set.
     */
    public static j_2 config;

    private RemoteConfigModuleImpl() {
    }

    @Override
    public Void getAnalytics() {
        return null;
    }

    @Override
    public ModuleType getAppConfig() {
        return ModuleType.REMOTE_CONFIG;
    }

    @Override
    public Void getCrashTracker() {
        return null;
    }

    @Override
    public Void getErrorTracker() {
        return null;
    }

    @Override
    public void refresh() {
    }

    public Object fetchConfigFromServer(d_2<? super JSONObject> continuation) {
        e_2 dispatcher = O_2.a;
        // Each call builds a new DbSession, so no lambda state carries over between fetches.
        return D_2.M(ea.d_2.b, new DbSession(2, null), continuation);
    }

    public Object fetchConfig(d_2<? super JSONObject> continuation) {
        e_2 dispatcher = O_2.a;
        return D_2.M(ea.d_2.b, new SessionUpdateLambda(2, null), continuation);
    }

    /**
     * Makes getPreferences callable from outside through a public method.
     */
    public SharedPreferences getPreferences2() {
        return getPreferences();
    }

    public j_2 getConfig() {
        return config;
    }

    public void setConfig(j_2 config) {
        RemoteConfigModuleImpl.config = config;
    }
}
