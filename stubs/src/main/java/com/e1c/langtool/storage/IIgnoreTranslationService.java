// Translation core stand-in.
package com.e1c.langtool.storage;

import com.e1c.langtool.ContextTranslationKey;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Tells the strings a project leaves untranslated.
 */
public interface IIgnoreTranslationService
{
    boolean ignoreTranslation(IProject project, ContextTranslationKey key, IProgressMonitor monitor);
}
