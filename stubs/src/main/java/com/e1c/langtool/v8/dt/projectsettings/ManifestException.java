// Translation core stand-in.
package com.e1c.langtool.v8.dt.projectsettings;

/**
 * A manifest that cannot be read.
 */
public class ManifestException
    extends RuntimeException
{
    public ManifestException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
