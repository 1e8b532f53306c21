/*
 * Replaces the test class JUnit hands in with the class of the same name loaded by the plug-in's
 * bundle, so tests run against classes inside the framework. The framework is booted once, with a
 * fresh temporary workspace directory, and its bundle is kept for every later test class.
 */
package com.e1c.langtool.v8.dt.internal.external;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

import stubs.Launcher;

/**
 * Runs the same-named test class of the plug-in bundle's test fragment inside Equinox.
 */
public class OsgiRunner
    extends BlockJUnit4ClassRunner
{
    /**
     * Null until the first load; the synchronized load keeps it to one boot.
     */
    private static Bundle plugin;

    public OsgiRunner(Class<?> testClass) throws Exception
    {
        super(load(testClass));
    }

    private static synchronized Class<?> load(Class<?> testClass) throws Exception
    {
        if (plugin == null)
        {
            Framework framework = Launcher.boot(Files.createTempDirectory("workspace").toFile(), //$NON-NLS-1$
                ",org.junit,org.junit.function,org.junit.runner,org.junit.runners,org.junit.runners.model"); //$NON-NLS-1$
            // Throws NoSuchElementException when no bundle has the plug-in's symbolic name.
            plugin = Arrays.stream(framework.getBundleContext().getBundles())
                .filter(b -> ExtPlugin.PLUGIN_ID.equals(b.getSymbolicName())).findFirst().orElseThrow();
        }
        return plugin.loadClass(testClass.getName());
    }
}
