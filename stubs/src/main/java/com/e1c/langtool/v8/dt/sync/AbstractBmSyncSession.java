// Translation core stand-in.
package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.sync.SyncSession;
import com.google.inject.Inject;

import java.time.Duration;

import org.eclipse.core.resources.IProject;

/**
 * Base of the sync sessions of V8 projects.
 */
public abstract class AbstractBmSyncSession
    implements SyncSession
{
    @Inject
    protected IDtProjectManager dtProjectManager;

    @Inject
    protected IWorkspaceOrchestrator workspaceOrchestrator;

    protected AbstractBmSyncSession(ITranslatedProject translatedProject)
    {
    }

    @Override
    public void beginSyncOperation()
    {
    }

    @Override
    public void endSyncOperation()
    {
    }

    protected void waitUntilStarted(IProject project, Duration timeout)
    {
        dtProjectManager.waitUntilStarted(project, timeout);
    }
}
