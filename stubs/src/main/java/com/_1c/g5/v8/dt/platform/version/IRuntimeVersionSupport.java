// IDE platform stand-in.
package com._1c.g5.v8.dt.platform.version;

import org.eclipse.core.resources.IProject;

/**
 * Tells the runtime version of a project.
 */
public interface IRuntimeVersionSupport
{
    Version getRuntimeVersion(IProject project);
}
