// Translation core stand-in.
package com.e1c.langtool.common;

/**
 * String helpers.
 */
public final class StringUtils
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
