// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * Language of a configuration or an external object project.
 */
public interface Language
    extends MdObject
{
    String getLanguageCode();

    void setLanguageCode(String languageCode);
}
