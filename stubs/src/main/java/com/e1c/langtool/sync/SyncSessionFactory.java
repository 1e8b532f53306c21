// Translation core stand-in.
package com.e1c.langtool.sync;

import com.e1c.langtool.platform.ITranslatedProject;

/**
 * Extension that creates sync sessions.
 */
public interface SyncSessionFactory
{
    SyncSession createSynSession(ITranslatedProject translatedProject);
}
