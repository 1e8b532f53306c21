// Translation core stand-in.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Extension that recognises the projects of one kind.
 */
public interface ITranslateProjectFactory
{
    ITranslatingProject createTranslatingProject(IProject project);
}
