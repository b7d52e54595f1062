package com.belrobex.tv.ui.compose;

import A3.G_2;
import A3.H_2;
import A3.l0_2;

import L9.i_2;

import N0.Y0_2;
import N0.Z_2;
import N0.a0_2;
import N0.l;

import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

import e1.t_2;

/**
 * Four-argument callback that captures nine values when built and forwards them to the inner
 * drawer function of MainNavigationDrawer. Along with them it passes the scope, drawer value,
 * composer and changed flags it receives on each call. The function is always the same one; there
 * is no kind switch.
 */
public final class MainNavigationDrawerInvoker implements i_2 {
    public final AppUpdateViewModel appUpdateViewModel;
    public final t_2 homeFocusRequester;
    public final HomePageViewModel homePageViewModel;
    public final D9.a_2 drawerItems;
    public final G_2 dispatcher;
    public final Z_2 navController;
    public final t_2 settingsFocusRequester;
    public final a0_2 drawerState;
    public final Y0_2 scrollState;

    /**
     * The forwarding order in invoke follows this parameter order, not the field declaration
     * order: dispatcher comes first and scrollState last.
     */
    public MainNavigationDrawerInvoker(G_2 dispatcher, D9.a_2 drawerItems, Z_2 navController, t_2 homeFocusRequester, t_2 settingsFocusRequester, AppUpdateViewModel appUpdateViewModel, HomePageViewModel homePageViewModel, a0_2 drawerState, a0_2 scrollState) {
        this.dispatcher = dispatcher;
        this.drawerItems = drawerItems;
        this.navController = navController;
        this.homeFocusRequester = homeFocusRequester;
        this.settingsFocusRequester = settingsFocusRequester;
        this.appUpdateViewModel = appUpdateViewModel;
        this.homePageViewModel = homePageViewModel;
        this.drawerState = drawerState;
        this.scrollState = scrollState;
    }

    @Override
    public final Object invoke(Object scope, Object drawerValue, Object composer, Object changed) {
        // The nine captured values come first and the four call arguments last. Each argument is
        // cast to l0_2, H_2 and l in turn, and changed is unboxed, so it must be a non-null
        // Integer.
        return MainNavigationDrawerKt.MainNavigationDrawer$lambda$2$lambda$1(
            this.dispatcher, this.drawerItems, this.navController, this.homeFocusRequester,
            this.settingsFocusRequester, this.appUpdateViewModel, this.homePageViewModel,
            this.drawerState, this.scrollState, (l0_2) scope, (H_2) drawerValue,
            (l) composer, ((Integer) changed).intValue());
    }
}
