// IDE platform stand-in.
package com._1c.g5.v8.dt.platform.version;

/**
 * Version of the runtime a project targets.
 */
public record Version(String name)
{
    @Override
    public String toString()
    {
        return name;
    }
}
