// Translation core stand-in.
package com.e1c.langtool.v8.dt.lang.model;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com.e1c.langtool.platform.TranslationOption;

/**
 * Creates translation languages.
 */
public final class TranslateLanguageFactory
{
    public static final TranslateLanguageFactory eINSTANCE = new TranslateLanguageFactory();

    public V8TranslateLanguage createV8TranslateLanguage()
    {
        return new V8TranslateLanguageImpl();
    }

    private static class V8TranslateLanguageImpl
        extends MdClassFactory.LanguageImpl
        implements V8TranslateLanguage
    {
        private TranslationOption option;

        @Override
        public TranslationOption getOption()
        {
            return option;
        }

        @Override
        public void setOption(TranslationOption option)
        {
            this.option = option;
        }
    }
}
