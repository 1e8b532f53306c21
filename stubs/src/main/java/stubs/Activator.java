// Hosts' stand-in.
package stubs;

import com._1c.g5.modeling.xml.AbstractXmlResource;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.IIgnoreTranslationService;
import com.e1c.langtool.storage.ITranslationStorageProvider;

import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the stand-ins: registers the metadata model, the resource of {@code .mdo} files and
 * both hosts' services.
 */
public class Activator
    implements BundleActivator
{
    static IdePlatform ide;
    static TranslationCore core;

    @Override
    public void start(BundleContext context)
    {
        EPackage.Registry.INSTANCE.put(MdClassPackage.eNS_URI, MdClassPackage.Literals.PACKAGE);
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("mdo", (Resource.Factory)uri -> new AbstractXmlResource(uri) //$NON-NLS-1$
        {
        });
        ide = new IdePlatform();
        core = new TranslationCore(ide);
        context.registerService(names(IExternalObjectProjectManager.class,
            IConfigurationProvider.class, IRuntimeVersionSupport.class, IDtProjectManager.class,
            IWorkspaceOrchestrator.class), ide, null);
        context.registerService(names(ITranslatingProjectManager.class, ITranslationStorageProvider.class,
            IIgnoreTranslationService.class), core, null);
    }

    @Override
    public void stop(BundleContext context)
    {
    }

    private static String[] names(Class<?>... types)
    {
        return Stream.of(types).map(Class::getName).toArray(String[]::new);
    }

    /**
     * Nature of external object projects; it has nothing to configure.
     */
    public static class Nature
        implements IProjectNature
    {
        private IProject project;

        @Override
        public void configure()
        {
        }

        @Override
        public void deconfigure()
        {
        }

        @Override
        public IProject getProject()
        {
            return project;
        }

        @Override
        public void setProject(IProject project)
        {
            this.project = project;
        }
    }
}
