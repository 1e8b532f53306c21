// Translation core stand-in.
package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

import stubs.Settings;

/**
 * Reads a project's translation languages.
 */
public final class TranslateLanguageManifest
{
    public static List<V8TranslateLanguage> loadAllIfAccessible(IProject project)
    {
        List<V8TranslateLanguage> languages = new ArrayList<>();
        IFolder folder = project.getFolder(TranslateLanguageConstants.FOLDER_PATH_SRC_LANGUAGES);
        if (!project.isAccessible() || !folder.exists())
        {
            return languages;
        }
        try
        {
            for (IResource member : folder.members())
            {
                if ("properties".equals(member.getFileExtension())) //$NON-NLS-1$
                {
                    Properties settings = Settings.load((IFile)member);
                    V8TranslateLanguage language = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
                    language.setName(member.getFullPath().removeFileExtension().lastSegment());
                    language.setLanguageCode(settings.getProperty("code")); //$NON-NLS-1$
                    language.setOption(TranslationOption.valueOf(settings.getProperty("option", "INTERFACE"))); //$NON-NLS-1$ //$NON-NLS-2$
                    languages.add(language);
                }
            }
        }
        catch (CoreException e)
        {
            throw new ManifestException(e.getMessage(), e);
        }
        return languages;
    }
}
