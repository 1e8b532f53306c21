// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.version.Version;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates external object projects and changes their settings.
 */
public interface IExternalObjectProjectManager
{
    IProject create(String name, Version version, MdObject object, IProject baseProject, IProgressMonitor monitor)
        throws CoreException;

    void setScriptVariant(IExternalObjectProject project, ScriptVariant scriptVariant, IProgressMonitor monitor);

    void setLanguages(IExternalObjectProject project, Collection<Language> languages, IProgressMonitor monitor);
}
