/*
 * Holds shared string constants: X-prefixed header-style keys for an identifier, photo id, user id
 * and an auth flag, plus the two identifier values original and thumbnail. The private constructor
 * leaves INSTANCE as the only object.
 */
package com.belrobex.tv.util;

public final class BelrobexCacheStrategy {

    public static final String ADD_AUTH_KEY = "X-Add-Auth";

    public static final String HEADER_IDENTIFIER = "X-Belrobex-Identifier";

    public static final String HEADER_PHOTO_ID = "X-Photo-Id";

    public static final String HEADER_USER_ID = "X-User-Id";

    public static final String IDENTIFIER_ORIGINAL = "original";

    public static final String IDENTIFIER_THUMBNAIL = "thumbnail";

    public static final BelrobexCacheStrategy INSTANCE = new BelrobexCacheStrategy();
    public static final int $stable = 0;

    private BelrobexCacheStrategy() {
    }
}
