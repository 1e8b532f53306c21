// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;

import java.util.Collection;

/**
 * Runs operations over projects' build pipelines.
 */
public interface IWorkspaceOrchestrator
{
    Object beginBackgroundOperation(String id, Collection<IDtProject> projects, ProjectPipelineJob job);

    void endOperation(Object handle);
}
