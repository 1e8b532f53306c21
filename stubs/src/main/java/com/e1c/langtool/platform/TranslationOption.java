// Translation core stand-in.
package com.e1c.langtool.platform;

/**
 * What a language translates: the interface only, or the model too.
 */
public enum TranslationOption
{
    INTERFACE, MODEL_AND_INTERFACE
}
