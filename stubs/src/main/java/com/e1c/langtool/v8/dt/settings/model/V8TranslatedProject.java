// Translation core stand-in.
package com.e1c.langtool.v8.dt.settings.model;

import java.util.List;
import java.util.Properties;

import stubs.Settings;

/**
 * Settings of a translated configuration project, as the translated-projects manifest holds them.
 */
public class V8TranslatedProject
{
    private final String name;
    private final Properties manifest;

    public V8TranslatedProject(String name, Properties manifest)
    {
        this.name = name;
        this.manifest = manifest;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getInterfaceLanguageNames()
    {
        return Settings.list(get("languages")); //$NON-NLS-1$
    }

    public String getDefaultLanguageName()
    {
        return get("default"); //$NON-NLS-1$
    }

    protected String get(String key)
    {
        return manifest.getProperty(name + '.' + key);
    }
}
