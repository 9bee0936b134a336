/*
 * Holds a custom message permission name as a static string constant.
 */
package com.pelrorix.engine.android;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.gamealliance.dropncrop.permission.C2D_MESSAGE";
    }
}
