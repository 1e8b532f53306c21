// Translation core stand-in.
package com.e1c.langtool.v8.dt.projectsettings;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;

import stubs.Settings;

/**
 * Reads the manifest of a dependent project, {@code DT-INF/dependent.properties}, whose
 * {@code source} names the project it adds languages to.
 */
public final class DependentManifestUtils
{
    public static boolean checkManifest(IProject project)
    {
        return manifest(project).exists();
    }

    public static IProject readManifest(IProject project, IProgressMonitor monitor)
    {
        String source = Settings.load(manifest(project)).getProperty("source", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (source.isBlank())
        {
            throw new ManifestException("No source project in " + manifest(project), null); //$NON-NLS-1$
        }
        return ResourcesPlugin.getWorkspace().getRoot().getProject(source.strip());
    }

    private static IFile manifest(IProject project)
    {
        return project.getFile("DT-INF/dependent.properties"); //$NON-NLS-1$
    }
}
