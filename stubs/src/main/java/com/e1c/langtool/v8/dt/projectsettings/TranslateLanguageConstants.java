// Translation core stand-in.
package com.e1c.langtool.v8.dt.projectsettings;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Where a project keeps its translation languages.
 */
public final class TranslateLanguageConstants
{
    public static final IPath FOLDER_PATH_SRC_LANGUAGES = new Path("languages"); //$NON-NLS-1$

}
