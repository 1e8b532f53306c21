// Translation core stand-in.
package com.e1c.langtool.sync;

import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Synchronizes one translated project with its source.
 */
public interface SyncSession
{
    void beginSyncOperation();

    IStatus createProject(IProgressMonitor monitor);

    IProjectTranslationProvider getTranslationProvider();

    void endSyncOperation();
}
