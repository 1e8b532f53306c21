// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * External report.
 */
public interface ExternalReport
    extends MdObject
{
}
