/*
 * Looks up stored translations for an external object project and can fall back to the
 * translations of the configuration project its source is based on. When a base exists, keys
 * belonging to the base source project are answered from the base storage, or returned as their
 * own value when ignored there. Other keys are checked for ignoring in the source, then looked up
 * normally, and fall back to the base when the result is empty. The base reader, base source
 * project and language mapping are each computed once and cached.
 */
package com.e1c.langtool.v8.dt.external.translator;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IProjectTranslationReader;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.external.ITranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;
import com.e1c.langtool.v8.dt.internal.external.ExtPlugin;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;
import com.e1c.langtool.v8.dt.translator.ProjectTranslationProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Translation provider for external object projects
 *
 */
public class ExternalProjectTranslationProvider
    extends ProjectTranslationProvider
{
    /**
     * Instances must come from here, because injection happens only after construction.
     */
    public static ExternalProjectTranslationProvider create(ITranslatedV8Project translatedProject)
    {
        Assert.isLegal(translatedProject != null, "translatedProject should not be null"); //$NON-NLS-1$

        ExternalProjectTranslationProvider provider = new ExternalProjectTranslationProvider(translatedProject);
        ExtPlugin.getDefault().getInjector().injectMembers(provider);

        return provider;
    }

    private volatile IProjectTranslationReader baseProjectTranslationReader;

    private IProject baseSourceProject;
    private volatile Map<TranslateLanguage, TranslateLanguage> baseLanguages;

    /**
     * Fixed at construction from whether a translated configuration project exists; when false,
     * every base lookup and ignore check in getStoredTranslationInternal is skipped.
     */
    private final boolean hasBaseProject;

    protected ExternalProjectTranslationProvider(ITranslatedV8Project translatedProject)
    {
        super(translatedProject);
        // getExternalObjectProject casts getProject(), so a translated project that is not an
        // external object project fails here.
        this.hasBaseProject = getExternalObjectProject().getTranslatedConfigurationProject() != null;
    }

    /**
     * Check order matters. For a key from the base source project whose language maps to a base
     * language, the base answer is returned even if it is empty, and local storage is never read.
     * If the language does not map, the key goes on to the source ignore check and the normal
     * lookup.
     */
    @Override
    protected String getStoredTranslationInternal(
        ContextTranslationKey key,
        TranslateLanguage language,
        ITranslationStorageProvider.Storage.Type... storageTypes)
    {
        // check ignored translation
        if (hasBaseProject && key != null && key.getSourceProject().equals(getBaseSourceProject()))
        {
            // A key ignored in the base project is not translated: its own value is returned.
            if (ignoreService.ignoreTranslation(getBaseSourceProject(), key, new NullProgressMonitor()))
            {
                return key.getValue();
            }

            // A null result means this interface language has no matching language code in the
            // source project.
            TranslateLanguage baseLanguage = getBaseLanguage(language);
            if (baseLanguage != null)
            {
                return getBaseReader().getStoredTranslation(key, baseLanguage, storageTypes);
            }
        }

        // check source ignored
        if (hasBaseProject && ignoreService.ignoreTranslation(this.getSourceProject(), key, new NullProgressMonitor()))
        {
            // translation is not set for this key
            return key.getValue();
        }

        String translation = super.getStoredTranslationInternal(key, language, storageTypes);
        // Both null and empty count as missing, and the base is consulted only when a matching
        // base language exists.
        if (hasBaseProject && StringUtils.isNullOrEmpty(translation))
        {
            TranslateLanguage baseLanguage = getBaseLanguage(language);
            if (baseLanguage != null)
            {
                return getBaseReader().getStoredTranslation(key, baseLanguage, storageTypes);
            }
        }

        return translation;
    }

    protected ITranslatedExternalObjectProject getExternalObjectProject()
    {
        return (ITranslatedExternalObjectProject)getProject();
    }

    /**
     * Locks on this, the same monitor that getBaseLanguage uses, and opens the base reader once on
     * first use.
     */
    protected IProjectTranslationReader getBaseReader()
    {
        IProjectTranslationReader baseProjectTranslationReader = this.baseProjectTranslationReader;
        if (baseProjectTranslationReader == null)
        {
            synchronized (this)
            {
                baseProjectTranslationReader = this.baseProjectTranslationReader;
                if (baseProjectTranslationReader == null)
                {
                    this.baseProjectTranslationReader =
                        storageManager.getTranslationReader(this.getBaseSourceProject());
                    baseProjectTranslationReader = this.baseProjectTranslationReader;
                }
            }
        }
        return baseProjectTranslationReader;
    }

    /**
     * Computed on first call without a lock. It throws when the source is not a translating
     * external object project, and it would fail if that source had no translating configuration
     * project.
     */
    protected IProject getBaseSourceProject()
    {
        IProject baseSourceProject = this.baseSourceProject;
        if (baseSourceProject == null)
        {
            Assert.isNotNull(this.getProject());
            ITranslatingProject source = this.getProject().getSourceProject();
            Assert.isNotNull(source);
            Assert.isLegal(source instanceof ITranslatingExternalObjectProject);

            this.baseSourceProject =
                ((ITranslatingExternalObjectProject)source).getTranslatingConfigurationProject().getProject();
            baseSourceProject = this.baseSourceProject;
        }
        return baseSourceProject;
    }

    /**
     * Builds a map once from each interface language of this project to a source interface
     * language with the same code. For example, a target language with code "en" maps to the
     * source language with code "en", and findAny picks one if several share that code. Languages
     * not in the map also give null.
     */
    private TranslateLanguage getBaseLanguage(TranslateLanguage source)
    {
        Map<TranslateLanguage, TranslateLanguage> mapping = this.baseLanguages;
        if (mapping == null)
        {
            synchronized (this)
            {
                mapping = this.baseLanguages;
                if (mapping == null)
                {
                    List<TranslateLanguage> sourceLanguages = getExternalObjectProject().getSourceProject().getInterfaceLanguages();
                    // languages without a match in the source project map to null
                    this.baseLanguages =
                        getExternalObjectProject().getInterfaceLanguages().stream().collect(
                            HashMap::new,
                            (languageMap, l) -> languageMap.put(l,
                                sourceLanguages.stream().filter(s -> s.getLanguageCode().equals(l.getLanguageCode())).findAny().orElse(null)),
                            Map::putAll);
                    mapping = this.baseLanguages;
                }
            }
        }
        return mapping.get(source);
    }
}
