// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import java.time.Duration;

import org.eclipse.core.resources.IProject;

/**
 * Gives the model and V8 projects of workspace projects and tells when a project is started.
 */
public interface IDtProjectManager
{
    IDtProject getDtProject(IProject project);

    /**
     * @return the V8 project, or {@code null} for a project that is none
     */
    IV8Project getV8Project(IProject project);

    void waitUntilStarted(IProject project, Duration timeout);
}
