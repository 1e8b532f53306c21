// Translation core stand-in.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translating project of a workspace project.
 */
public interface ITranslatingProjectManager
{
    ITranslatingProject getProject(IProject project);
}
