/*
 * Keeps the started activator in a static field and, on first request, builds one Guice injector
 * in which each of eight host interfaces is bound to the service object found in the OSGi registry
 * at that moment. Other classes reach both through getDefault, so start must have run before
 * getDefault, logError or the injector are used.
 */
package com.e1c.langtool.v8.dt.internal.external;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.IIgnoreTranslationService;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Its injector binds the host services that the plug-in's classes, and
 * the host classes they extend, inject, to the hosts' OSGi services.
 */
public class ExtPlugin
    extends Plugin
{
    public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.external"; //$NON-NLS-1$

    /**
     * Null until start runs; getDefault and logError read it without a check.
     */
    private static ExtPlugin plugin;

    /**
     * Built on the first getInjector call and kept from then on.
     */
    private Injector injector;

    public static ExtPlugin getDefault()
    {
        return plugin;
    }

    public static void logError(Throwable throwable)
    {
        // The throwable's own message becomes the status message.
        plugin.getLog().log(createErrorStatus(throwable.getMessage(), throwable));
    }

    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        // Status code 0; the plug-in id marks where the status comes from.
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, message, throwable);
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // Set after super.start, so getDefault gives the instance only once the bundle has
        // started.
        plugin = this;
    }

    public synchronized Injector getInjector()
    {
        // The method is synchronized, so callers racing on the first call still share one
        // injector.
        if (injector == null)
        {
            injector = Guice.createInjector(new AbstractModule()
            {
                @Override
                protected void configure()
                {
                    for (Class<?> type : List.of(IConfigurationProvider.class,
                        IExternalObjectProjectManager.class, IRuntimeVersionSupport.class, IDtProjectManager.class,
                        IWorkspaceOrchestrator.class, ITranslatingProjectManager.class,
                        ITranslationStorageProvider.class, IIgnoreTranslationService.class))
                    {
                        bindService(type);
                    }
                }

                private <T> void bindService(Class<T> type)
                {
                    // Services are looked up once, when Guice runs configure, so each binding
                    // keeps the object registered at that moment.
                    BundleContext context = getBundle().getBundleContext();
                    // toInstance binds that single object, so every injection of the type gets the
                    // same service.
                    bind(type).toInstance(context.getService(context.getServiceReference(type)));
                }
            });
        }
        return injector;
    }
}
