/*
 * Runtime-retained scope marking CommonComponent's once-per-component bindings.
 */
package com.belrobex.tv.authentication.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CommonScope {
}
