// Hosts' stand-in: the example's start.
package stubs;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.sync.SyncSessionFactory;
import com.e1c.langtool.sync.SynchronizableProject;
import com.e1c.langtool.v8.dt.platform.AbstractTranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The hosts' part of the start: boots Equinox, imports and starts the workspace folder's projects,
 * prints their translating and translated projects, syncs these and prints translations.
 */
public final class Launcher
{
    public static void main(String[] args) throws Exception
    {
        Framework framework = boot(new File(args[0]), ""); //$NON-NLS-1$
        try
        {
            Bundle stubs = Arrays.stream(framework.getBundleContext().getBundles())
                .filter(b -> "host.stubs".equals(b.getSymbolicName())).findFirst().orElseThrow(); //$NON-NLS-1$
            stubs.loadClass(Launcher.class.getName()).getMethod("run", String[].class).invoke(null, (Object)args); //$NON-NLS-1$
        }
        finally
        {
            framework.stop();
            framework.waitForStop(0);
        }
    }

    public static Framework boot(File workspace, String extraPackages) throws Exception
    {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(workspace, ".metadata/osgi").getPath()); //$NON-NLS-1$
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put("osgi.instance.area", workspace.toURI().toString()); //$NON-NLS-1$
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "javax.inject;version=1.0.0,org.aopalliance.intercept," //$NON-NLS-1$
            + "org.aopalliance.aop,javax.annotation;version=3.0.2,com.google.errorprone.annotations" + extraPackages); //$NON-NLS-1$
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        List<Bundle> bundles = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) //$NON-NLS-1$
        {
            if (!entry.contains("org.eclipse.osgi")) //$NON-NLS-1$
            {
                bundles.add(framework.getBundleContext().installBundle("reference:" + new File(entry).toURI())); //$NON-NLS-1$
            }
        }
        for (Bundle bundle : bundles)
        {
            if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null)
            {
                bundle.start(Bundle.START_ACTIVATION_POLICY);
            }
        }
        return framework;
    }

    public static void run(String[] args) throws Exception
    {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        File[] folders = new File(args[0]).listFiles(f -> new File(f, ".project").exists()); //$NON-NLS-1$
        for (File folder : folders)
        {
            IProject project = root.getProject(folder.getName());
            if (!project.exists())
            {
                project.create(null);
            }
            project.open(null);
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            Activator.ide.start(project);
        }
        for (IProject project : root.getProjects())
        {
            ITranslatingProject translating = Activator.core.getProject(project);
            System.out.println(project.getName() + ": " + (translating == null ? "none" : translating.getClass().getSimpleName())); //$NON-NLS-1$ //$NON-NLS-2$
            if (translating == null)
            {
                continue;
            }
            print("  ", translating, "getInterfaceLanguages getModelLanguages getDefaultLanguage isTranslating " //$NON-NLS-1$ //$NON-NLS-2$
                + "getTranslatingConfigurationProject"); //$NON-NLS-1$
            for (ITranslatedProject translated : translating.getTranslatedProjects())
            {
                print("  " + translated.getProjectName() + ' ', translated, "getDefaultLanguage getInterfaceLanguages " //$NON-NLS-1$ //$NON-NLS-2$
                    + "getLanguages getScriptVariant isChangeDefaultLanguage isChangeScriptVariant " //$NON-NLS-1$
                    + "getTranslatedConfigurationProject getExternalObjects"); //$NON-NLS-1$
                if (translating instanceof SynchronizableProject)
                {
                    sync(translated, Arrays.asList(args).subList(1, args.length));
                }
            }
        }
        ResourcesPlugin.getWorkspace().save(true, null);
    }

    private static void sync(ITranslatedProject translated, List<String> strings) throws Exception
    {
        for (Object factory : TranslationCore.createExtensions(TranslationCore.SYNC_SESSION_FACTORIES))
        {
            SyncSession session = ((SyncSessionFactory)factory).createSynSession(translated);
            session.beginSyncOperation();
            IStatus status = session.createProject(new NullProgressMonitor());
            session.endSyncOperation();
            System.out.println("    sync: " + (status.isOK() ? "OK" //$NON-NLS-1$ //$NON-NLS-2$
                : status.matches(IStatus.CANCEL) ? "CANCEL" : "ERROR " + status.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
            IProject project = translated.getProject();
            if (Activator.ide.getV8Project(project) != null)
            {
                System.out.println("    created natures: " + format(Arrays.asList(project.getDescription().getNatureIds()))); //$NON-NLS-1$
                print("    created ", Activator.ide.getV8Project(project), //$NON-NLS-1$
                    "getExternalObjects getScriptVariant getLanguages getParentProject"); //$NON-NLS-1$
            }
            IProject source = translated.getSourceProject().getProject();
            List<IProject> keyProjects = new ArrayList<>(Arrays.asList(source.getReferencedProjects()));
            keyProjects.add(0, source);
            for (IProject keyProject : keyProjects)
            {
                for (TranslateLanguage language : ((ITranslatedV8Project)translated).getInterfaceLanguages())
                {
                    for (String string : strings)
                    {
                        System.out.println("    " + language.getName() + ' ' + keyProject.getName() + ' ' + string + ": " //$NON-NLS-1$ //$NON-NLS-2$
                            + session.getTranslationProvider()
                                .getStoredTranslation(new ContextTranslationKey(keyProject, string), language));
                    }
                }
            }
        }
    }

    private static void print(String indent, Object object, String methods) throws Exception
    {
        for (String method : methods.split(" ")) //$NON-NLS-1$
        {
            try
            {
                System.out.println(indent + method + ": " + format(object.getClass().getMethod(method).invoke(object))); //$NON-NLS-1$
            }
            catch (NoSuchMethodException e)
            {
                // not a method of this kind of object
            }
        }
    }

    private static String format(Object value)
    {
        if (value instanceof Collection)
        {
            return ((Collection<?>)value).stream().map(Launcher::format).sorted().collect(Collectors.toList()).toString();
        }
        if (value instanceof Language)
        {
            return ((Language)value).getName();
        }
        if (value instanceof MdObject)
        {
            MdObject object = (MdObject)value;
            return object.eClass().getName() + ' ' + object.getName() + ' ' + object.getUuid();
        }
        if (value instanceof IResource)
        {
            return ((IResource)value).getName();
        }
        return value instanceof AbstractTranslateV8Project ? ((AbstractTranslateV8Project)value).getProject().getName()
            : String.valueOf(value);
    }
}
