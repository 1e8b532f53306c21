// Translation core stand-in.
package com.e1c.langtool.v8.dt.lang.model.util;

import com._1c.g5.v8.dt.metadata.mdclass.Language;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Language helpers.
 */
public final class LanguageUtil
{
    public static void copyLanguageContent(Language source, Language target)
    {
        for (EAttribute attribute : source.eClass().getEAllAttributes())
        {
            target.eSet(attribute, source.eGet(attribute));
        }
    }
}
