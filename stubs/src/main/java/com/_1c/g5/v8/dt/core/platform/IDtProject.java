// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Project as the IDE's model sees it.
 */
public interface IDtProject
{
    IProject getWorkspaceProject();
}
