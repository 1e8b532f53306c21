// Translation core stand-in.
package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IIgnoreTranslationService;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;
import com.google.inject.Inject;

import org.eclipse.core.resources.IProject;

/**
 * Translation provider that reads the source project's storage.
 */
public class ProjectTranslationProvider
    implements IProjectTranslationProvider
{
    @Inject
    protected IIgnoreTranslationService ignoreService;

    @Inject
    protected ITranslationStorageProvider storageManager;

    private final ITranslatedV8Project project;

    public ProjectTranslationProvider(ITranslatedV8Project project)
    {
        this.project = project;
    }

    public ITranslatedV8Project getProject()
    {
        return project;
    }

    public IProject getSourceProject()
    {
        return project.getSourceProject().getProject();
    }

    @Override
    public String getStoredTranslation(ContextTranslationKey key, TranslateLanguage language,
        ITranslationStorageProvider.Storage.Type... storageTypes)
    {
        return getStoredTranslationInternal(key, language, storageTypes);
    }

    protected String getStoredTranslationInternal(ContextTranslationKey key, TranslateLanguage language,
        ITranslationStorageProvider.Storage.Type... storageTypes)
    {
        return storageManager.getTranslationReader(getSourceProject()).getStoredTranslation(key, language,
            storageTypes);
    }
}
