// Translation core stand-in.
package com.e1c.langtool.v8.dt.settings.model;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.Properties;

/**
 * Settings of a translated external object project.
 */
public class V8TranslatedExternalObjectProject
    extends V8TranslatedProject
{
    public V8TranslatedExternalObjectProject(String name, Properties manifest)
    {
        super(name, manifest);
    }

    public String getBaseProject()
    {
        return get("base"); //$NON-NLS-1$
    }

    public boolean isSetScriptVariant()
    {
        return get("scriptVariant") != null; //$NON-NLS-1$
    }

    public ScriptVariant getScriptVariant()
    {
        return isSetScriptVariant() ? ScriptVariant.valueOf(get("scriptVariant")) : null; //$NON-NLS-1$
    }
}
