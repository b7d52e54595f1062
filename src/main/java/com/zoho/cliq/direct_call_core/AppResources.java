/*
 * Holds no members, and its private constructor stops code outside the class from creating an
 * instance.
 */
package com.zoho.cliq.direct_call_core;

public final class AppResources {

    private AppResources() {

    }
}
