// Translation core stand-in.
package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;

import stubs.Settings;

/**
 * Reads the translated projects in {@code DT-INF/translated-projects.properties}: {@code projects=A,B}
 * and {@code A.kind} (configuration or external), {@code A.base}, {@code A.languages}, ...
 */
public final class TranslatedProjectManifest
{
    public static List<V8TranslatedProject> loadAllIfAccessible(IProject project)
    {
        List<V8TranslatedProject> projects = new ArrayList<>();
        if (project.isAccessible())
        {
            Properties manifest = Settings.load(project.getFile("DT-INF/translated-projects.properties")); //$NON-NLS-1$
            for (String name : Settings.list(manifest.getProperty("projects"))) //$NON-NLS-1$
            {
                projects.add("external".equals(manifest.getProperty(name + ".kind")) //$NON-NLS-1$ //$NON-NLS-2$
                    ? new V8TranslatedExternalObjectProject(name, manifest) : new V8TranslatedProject(name, manifest));
            }
        }
        return projects;
    }
}
