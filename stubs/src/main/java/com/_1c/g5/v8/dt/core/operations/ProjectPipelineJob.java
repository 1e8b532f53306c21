// IDE platform stand-in.
package com._1c.g5.v8.dt.core.operations;

/**
 * Pipeline job that a background operation covers.
 */
public enum ProjectPipelineJob
{
    BUILD
}
