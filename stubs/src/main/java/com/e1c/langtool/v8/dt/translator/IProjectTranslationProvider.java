// Translation core stand-in.
package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider;

/**
 * Gives the translations of a translated project.
 */
public interface IProjectTranslationProvider
{
    String getStoredTranslation(ContextTranslationKey key, TranslateLanguage language,
        ITranslationStorageProvider.Storage.Type... storageTypes);
}
