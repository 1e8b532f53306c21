// Translation core stand-in.
package com.e1c.langtool.v8.dt.platform;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

/**
 * Translating or translated project of a V8 project.
 */
public interface ITranslateV8Project
{
    IV8Project getV8Project();

    ScriptVariant getScriptVariant();
}
