// Translation core stand-in.
package com.e1c.langtool.v8.dt.platform;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.platform.ITranslatedProject;
import com.google.inject.Inject;

import org.eclipse.core.resources.IProject;

/**
 * Base of translating and translated V8 projects: the V8 project is resolved through the IDE.
 */
public abstract class AbstractTranslateV8Project
    implements ITranslateV8Project
{
    @Inject
    protected IDtProjectManager dtProjectManager;

    private final IProject project;

    protected AbstractTranslateV8Project(IProject project)
    {
        this.project = project;
    }

    public IProject getProject()
    {
        return project;
    }

    @Override
    public IV8Project getV8Project()
    {
        return dtProjectManager.getV8Project(project);
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        IV8Project v8Project = getV8Project();
        return v8Project == null ? null : v8Project.getScriptVariant();
    }

    public boolean isTranslated()
    {
        return this instanceof ITranslatedProject;
    }

    public void dispose()
    {
    }
}
