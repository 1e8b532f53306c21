/*
 * Turns an Eclipse project into a translating external object project, but only when the project
 * carries the external objects nature; for any other project, or when the nature check fails, it
 * returns null.
 */
package com.e1c.langtool.v8.dt.external;

import com.e1c.langtool.platform.ITranslateProjectFactory;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.internal.external.ExtPlugin;
import com.e1c.langtool.v8.dt.internal.external.TranslatingExternalObjectProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Create translating project
 *
 */
public class TranslateExternalObjectProjectFactory
    implements ITranslateProjectFactory
{
    @Override
    public ITranslatingProject createTranslatingProject(IProject project)
    {
        if (!hasNature(project, "com._1c.g5.v8.dt.core.V8ExternalObjectsNature")) //$NON-NLS-1$
        {
            // not an external object project            
            return null;
        }

        TranslatingExternalObjectProject translatingProject = new TranslatingExternalObjectProject(project);
        // Members are injected only after construction, so injected fields of the new project are
        // still unset inside its constructor.
        ExtPlugin.getDefault().getInjector().injectMembers(translatingProject);

        return translatingProject;
    }

    private boolean hasNature(IProject project, String natureId)
    {
        try
        {
            return project.hasNature(natureId);
        }
        catch (CoreException e)
        {
            // A CoreException, for example on a closed or missing project, is logged and treated
            // as the nature being absent.
            ExtPlugin.logError(e);
            return false;
        }
    }
}
