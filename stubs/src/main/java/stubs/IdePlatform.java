// IDE platform stand-in.
package stubs;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProjectManager;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.platform.version.Version;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * The IDE platform's services. V8 projects are external object projects, read from their files;
 * {@link #start(IProject)} loads a project's model.
 */
public class IdePlatform
    implements IExternalObjectProjectManager, IConfigurationProvider, IRuntimeVersionSupport,
    IDtProjectManager, IWorkspaceOrchestrator
{
    public static final String NATURE = "com._1c.g5.v8.dt.core.V8ExternalObjectsNature"; //$NON-NLS-1$
    public static final String CONFIGURATION = "src/Configuration/Configuration.mdo"; //$NON-NLS-1$

    private final Map<IProject, ExternalObjectProject> projects = new ConcurrentHashMap<>();
    private final Map<IProject, Configuration> started = new HashMap<>();
    private final Map<Object, String> operations = new ConcurrentHashMap<>();

    static URI uri(IFile file)
    {
        return URI.createPlatformResourceURI(file.getFullPath().toString(), true);
    }

    @Override
    public IV8Project getV8Project(IProject project)
    {
        try
        {
            return project.isAccessible() && project.hasNature(NATURE)
                ? projects.computeIfAbsent(project, ExternalObjectProject::new) : null;
        }
        catch (CoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void start(IProject project)
    {
        IFile file = project.getFile(CONFIGURATION);
        started.put(project, file.exists()
            ? (Configuration)new ResourceSetImpl().getResource(uri(file), true).getContents().get(0) : null);
        notifyAll();
    }

    @Override
    public synchronized Configuration getConfiguration(IProject project)
    {
        return started.get(project);
    }

    @Override
    public synchronized void waitUntilStarted(IProject project, Duration timeout)
    {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (!started.containsKey(project))
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
            {
                throw new IllegalStateException("Project not started: " + project.getName()); //$NON-NLS-1$
            }
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Version getRuntimeVersion(IProject project)
    {
        String version = Settings.load(project.getFile(ExternalObjectProject.SETTINGS)).getProperty("runtimeVersion"); //$NON-NLS-1$
        return version == null ? null : new Version(version);
    }

    @Override
    public IProject create(String name, Version version, MdObject object, IProject baseProject,
        IProgressMonitor monitor) throws CoreException
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(monitor);
        project.open(monitor);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { NATURE });
        if (baseProject != null)
        {
            description.setReferencedProjects(new IProject[] { baseProject });
        }
        project.setDescription(description, monitor);
        Properties settings = new Properties();
        settings.setProperty("runtimeVersion", version.toString()); //$NON-NLS-1$
        Settings.store(project.getFile(ExternalObjectProject.SETTINGS), settings);
        Resource resource = new ResourceSetImpl()
            .createResource(uri(project.getFile("src/" + object.eClass().getName() + '/' + object.getName() + ".mdo"))); //$NON-NLS-1$ //$NON-NLS-2$
        resource.getContents().add(object);
        try
        {
            resource.save(null);
        }
        catch (IOException e)
        {
            throw new CoreException(Status.error(e.getMessage(), e));
        }
        projects.put(project, new ExternalObjectProject(project));
        return project;
    }

    @Override
    public void setScriptVariant(IExternalObjectProject project, ScriptVariant scriptVariant, IProgressMonitor monitor)
    {
        ((ExternalObjectProject)project).set("scriptVariant", scriptVariant); //$NON-NLS-1$
    }

    @Override
    public void setLanguages(IExternalObjectProject project, Collection<Language> languages, IProgressMonitor monitor)
    {
        ((ExternalObjectProject)project).setLanguages(languages);
    }

    @Override
    public IDtProject getDtProject(IProject project)
    {
        return () -> project;
    }

    @Override
    public Object beginBackgroundOperation(String id, Collection<IDtProject> dtProjects, ProjectPipelineJob job)
    {
        Object handle = new Object();
        operations.put(handle, id + ' '
            + dtProjects.stream().map(p -> p.getWorkspaceProject().getName()).collect(Collectors.toList()) + ' ' + job);
        return handle;
    }

    @Override
    public void endOperation(Object handle)
    {
        if (operations.remove(handle) == null)
        {
            throw new IllegalArgumentException("No running operation: " + handle); //$NON-NLS-1$
        }
    }

    public List<String> getRunningOperations()
    {
        return List.copyOf(operations.values());
    }

    /**
     * External object project: objects from its {@code .mdo} files, settings from
     * {@code DT-INF/project.properties}, the parent project from its first project reference.
     */
    static class ExternalObjectProject
        implements IExternalObjectProject
    {
        static final String SETTINGS = "DT-INF/project.properties"; //$NON-NLS-1$

        private final IProject project;
        private final Properties settings;
        private List<Language> languages;
        private final Language defaultLanguage;

        ExternalObjectProject(IProject project)
        {
            this.project = project;
            settings = Settings.load(project.getFile(SETTINGS));
            languages = Settings.list(settings.getProperty("languages")).stream().map(ExternalObjectProject::language) //$NON-NLS-1$
                .collect(Collectors.toList());
            Language language = language(settings.getProperty("defaultLanguage")); //$NON-NLS-1$
            defaultLanguage = languages.stream().filter(l -> language != null && l.getName().equals(language.getName()))
                .findFirst().orElse(language);
        }

        @Override
        public Collection<MdObject> getExternalObjects()
        {
            List<MdObject> objects = new ArrayList<>();
            ResourceSet resourceSet = new ResourceSetImpl();
            try
            {
                project.accept(resource -> {
                    if (resource instanceof IFile && "mdo".equals(resource.getFileExtension())) //$NON-NLS-1$
                    {
                        objects.add((MdObject)resourceSet.getResource(IdePlatform.uri((IFile)resource), true)
                            .getContents().get(0));
                    }
                    return true;
                });
            }
            catch (CoreException e)
            {
                throw new IllegalStateException(e);
            }
            return objects;
        }

        @Override
        public List<Language> getLanguages()
        {
            return languages;
        }

        @Override
        public Language getDefaultLanguage()
        {
            return defaultLanguage;
        }

        @Override
        public ScriptVariant getScriptVariant()
        {
            String scriptVariant = settings.getProperty("scriptVariant"); //$NON-NLS-1$
            return scriptVariant == null ? null : ScriptVariant.valueOf(scriptVariant);
        }

        @Override
        public IProject getParentProject()
        {
            try
            {
                IProject[] references = project.getDescription().getReferencedProjects();
                return references.length == 0 ? null : references[0];
            }
            catch (CoreException e)
            {
                throw new IllegalStateException(e);
            }
        }

        void setLanguages(Collection<Language> languages)
        {
            this.languages = new ArrayList<>(languages);
            set("languages", languages.stream().map(l -> l.getName() + ':' + l.getLanguageCode()) //$NON-NLS-1$
                .collect(Collectors.joining(","))); //$NON-NLS-1$
        }

        void set(String key, Object value)
        {
            if (value == null)
            {
                settings.remove(key);
            }
            else
            {
                settings.setProperty(key, value.toString());
            }
            Settings.store(project.getFile(SETTINGS), settings);
        }

        private static Language language(String nameAndCode)
        {
            if (nameAndCode == null)
            {
                return null;
            }
            Language language = new MdClassFactory.LanguageImpl();
            String[] parts = nameAndCode.split(":"); //$NON-NLS-1$
            language.setName(parts[0]);
            language.setLanguageCode(parts[1]);
            return language;
        }
    }
}
