// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.List;

/**
 * V8 project of a workspace project.
 */
public interface IV8Project
{
    List<Language> getLanguages();

    ScriptVariant getScriptVariant();
}
