// Translation core stand-in.
package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Source project of translations.
 */
public interface ITranslatingProject
{
    IProject getProject();

    TranslateLanguage getDefaultLanguage();

    List<TranslateLanguage> getInterfaceLanguages();

    List<TranslateLanguage> getModelLanguages();

    boolean isTranslating();

    List<ITranslatedProject> getTranslatedProjects();

    void dispose();
}
