/*
 * Creates an ExternalObjectSyncSession for a translated project and injects its members before
 * returning it.
 */
package com.e1c.langtool.v8.dt.external.sync;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.sync.SyncSessionFactory;
import com.e1c.langtool.v8.dt.internal.external.ExtPlugin;

/**
 * SyncSessionFactory
 *
 */
public class V8PorjectSyncSessionFactory
    implements SyncSessionFactory
{
    @Override
    public SyncSession createSynSession(ITranslatedProject translatedProject)
    {
        // The session constructor rejects any project that is not an
        // ITranslatedExternalObjectProject.
        ExternalObjectSyncSession syncSession = new ExternalObjectSyncSession(translatedProject);

        ExtPlugin.getDefault().getInjector().injectMembers(syncSession);

        return syncSession;
    }
}
