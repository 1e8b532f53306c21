// Translation core stand-in.
package com.e1c.langtool.platform;

/**
 * Language of a translating or translated project.
 */
public interface TranslateLanguage
{
    String getName();

    String getLanguageCode();

    TranslationOption getOption();
}
