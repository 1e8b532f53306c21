// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * Language the project's scripts are written in.
 */
public enum ScriptVariant
{
    ENGLISH, RUSSIAN
}
