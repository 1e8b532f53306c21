// Translation core stand-in.
package com.e1c.langtool.storage;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation storage of a project.
 */
public interface ITranslationStorageProvider
{
    IProjectTranslationReader getTranslationReader(IProject project);

    /**
     * Translation storage; the stand-in keeps one kind.
     */
    interface Storage
    {
        /**
         * Kind of storage.
         */
        enum Type
        {
            PROJECT
        }
    }
}
