/*
 * Holds six public String constants at file level for the common module; as compile-time
 * constants, their values are copied into any class that uses them.
 */
package com.belrobex.tv.authentication.di;

public final class CommonModuleKt {
    public static final String okhttp_for_coilsUrls = "okhttp_for_coils";
    public static final String okhttp_for_externalURLs = "okhttp_for_external";
    public static final String okhttp_for_internalURLSs = "okhttp_for_internal";
    public static final String retrofit_for_externalURLs = "retrofit_for_externalURLs";
    public static final String retrofit_for_internalURLs = "retrofit_for_internalURLs";
    public static final String show_user_agent = "ExampleMessenger";
}
