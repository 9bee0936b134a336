/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelrorix.engine.android;

public class UserProfileStats {
}
