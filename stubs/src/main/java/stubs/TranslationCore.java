// Translation core stand-in.
package stubs;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.ITranslateProjectFactory;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.IIgnoreTranslationService;
import com.e1c.langtool.storage.IProjectTranslationReader;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.platform.AbstractTranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedConfigurationProject;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

/**
 * The translation core's services: translating projects from the factories at the extension
 * point, or of configurations; translations from {@code translations/<language code>.properties};
 * ignored strings, the keys of {@code translations/ignored.properties}.
 */
public class TranslationCore
    implements ITranslatingProjectManager, ITranslationStorageProvider, IIgnoreTranslationService
{
    public static final String PROJECT_FACTORIES = "com.e1c.langtool.translateProjectFactories"; //$NON-NLS-1$
    public static final String SYNC_SESSION_FACTORIES = "com.e1c.langtool.syncSessionFactories"; //$NON-NLS-1$

    private final IdePlatform ide;
    private final Map<IProject, ITranslatingProject> projects = new ConcurrentHashMap<>();

    TranslationCore(IdePlatform ide)
    {
        this.ide = ide;
    }

    public static List<Object> createExtensions(String extensionPoint)
    {
        List<Object> extensions = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint))
        {
            try
            {
                extensions.add(element.createExecutableExtension("class")); //$NON-NLS-1$
            }
            catch (CoreException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return extensions;
    }

    @Override
    public ITranslatingProject getProject(IProject project)
    {
        return projects.computeIfAbsent(project, this::createProject);
    }

    private ITranslatingProject createProject(IProject project)
    {
        for (Object factory : createExtensions(PROJECT_FACTORIES))
        {
            ITranslatingProject translatingProject = ((ITranslateProjectFactory)factory).createTranslatingProject(project);
            if (translatingProject != null)
            {
                return translatingProject;
            }
        }
        return project.getFile(IdePlatform.CONFIGURATION).exists() ? new TranslatingConfigurationProject(project, ide)
            : null;
    }

    @Override
    public IProjectTranslationReader getTranslationReader(IProject project)
    {
        return (key, language, storageTypes) -> Settings
            .load(project.getFile("translations/" + language.getLanguageCode() + ".properties")) //$NON-NLS-1$ //$NON-NLS-2$
            .getProperty(key.getValue());
    }

    @Override
    public boolean ignoreTranslation(IProject project, ContextTranslationKey key, IProgressMonitor monitor)
    {
        return Settings.load(project.getFile("translations/ignored.properties")).containsKey(key.getValue()); //$NON-NLS-1$
    }

    /**
     * Translating configuration project: the languages, from its files, and the translated
     * projects, of the configuration kind, from its manifests.
     */
    private static class TranslatingConfigurationProject
        extends AbstractTranslateV8Project
        implements ITranslatingConfigurationProject
    {
        private final IConfigurationProvider configurationProvider;

        TranslatingConfigurationProject(IProject project, IdePlatform ide)
        {
            super(project);
            dtProjectManager = ide;
            configurationProvider = ide;
        }

        @Override
        public TranslateLanguage getDefaultLanguage()
        {
            Configuration configuration = configurationProvider.getConfiguration(getProject());
            return getInterfaceLanguages().stream().filter(l -> configuration != null
                && l.getLanguageCode().equals(configuration.getDefaultLanguage().getLanguageCode())).findFirst().orElse(null);
        }

        @Override
        public List<TranslateLanguage> getInterfaceLanguages()
        {
            return new ArrayList<>(TranslateLanguageManifest.loadAllIfAccessible(getProject()));
        }

        @Override
        public List<TranslateLanguage> getModelLanguages()
        {
            return getInterfaceLanguages().stream().filter(l -> l.getOption() == TranslationOption.MODEL_AND_INTERFACE)
                .collect(Collectors.toList());
        }

        @Override
        public boolean isTranslating()
        {
            return !getInterfaceLanguages().isEmpty();
        }

        @Override
        public List<ITranslatedProject> getTranslatedProjects()
        {
            return TranslatedProjectManifest.loadAllIfAccessible(getProject()).stream()
                .filter(p -> !(p instanceof V8TranslatedExternalObjectProject))
                .map(p -> new TranslatedConfigurationProject(p.getName(), this))
                .collect(Collectors.toList());
        }

        private static class TranslatedConfigurationProject
            extends AbstractTranslateV8Project
            implements ITranslatedConfigurationProject
        {
            private final ITranslatingProject sourceProject;

            TranslatedConfigurationProject(String name, TranslatingConfigurationProject sourceProject)
            {
                super(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
                dtProjectManager = sourceProject.dtProjectManager;
                this.sourceProject = sourceProject;
            }

            @Override
            public ITranslatingProject getSourceProject()
            {
                return sourceProject;
            }

            @Override
            public String getProjectName()
            {
                return getProject().getName();
            }
        }
    }
}
