// Translation core stand-in.
package com.e1c.langtool.v8.dt.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.List;

/**
 * Translated V8 project.
 */
public interface ITranslatedV8Project
    extends ITranslatedProject, ITranslateV8Project
{
    List<TranslateLanguage> getInterfaceLanguages();

    List<Language> getLanguages();
}
