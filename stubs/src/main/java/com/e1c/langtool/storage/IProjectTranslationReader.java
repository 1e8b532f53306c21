// Translation core stand-in.
package com.e1c.langtool.storage;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.TranslateLanguage;

/**
 * Reads the translations stored in one project.
 */
public interface IProjectTranslationReader
{
    String getStoredTranslation(ContextTranslationKey key, TranslateLanguage language,
        ITranslationStorageProvider.Storage.Type... storageTypes);
}
