package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's ImageEngine, which no registry serves: what would draw the thumbnails.
 * The stand-in picks through the system's picker, which draws its own, so it asks nothing of it.
 */
public interface ImageEngine {
}
