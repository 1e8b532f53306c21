// Translation core stand-in.
package com.e1c.langtool.sync;

/**
 * Marks a translating project whose translated projects are synchronized by sessions.
 */
public interface SynchronizableProject
{
}
