// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * Configuration: the root object of a configuration project.
 */
public interface Configuration
    extends MdObject
{
    Language getDefaultLanguage();
}
