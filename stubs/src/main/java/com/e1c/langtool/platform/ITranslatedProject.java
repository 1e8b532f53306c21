// Translation core stand-in.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Project that a source project is translated into.
 */
public interface ITranslatedProject
{
    IProject getProject();

    ITranslatingProject getSourceProject();

    String getProjectName();
}
