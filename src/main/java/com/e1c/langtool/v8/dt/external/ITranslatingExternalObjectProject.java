package com.e1c.langtool.v8.dt.external;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.ITranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;

import java.util.List;

/**
 * Internal interface to translating project
 */
public interface ITranslatingExternalObjectProject
    extends ITranslatingProject, ITranslateV8Project
{
    /**
     * @return configuration project if exists
     */
    ITranslatingConfigurationProject getTranslatingConfigurationProject();
    
    /**
     * @return external IV8Project
     */
    IExternalObjectProject getExternalObjectProject();
    
    /**
     * @return default project language
     */
    @Override
    TranslateLanguage getDefaultLanguage();

    /**
     * @return model languages
     */
    @Override
    List<TranslateLanguage> getModelLanguages();

    /**
     * @return interface languages
     */
    @Override
    List<TranslateLanguage> getInterfaceLanguages();    
}
