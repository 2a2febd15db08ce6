package com.fenrimex.team.basetools.model;

/**
 * Posted by GlideCacheUtil once the image caches are cleared.
 */
public class ClearGlideFinishEvent {
}
