package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** Stand-in for Matisse's GlideEngine, which no registry serves (see ImageEngine). */
public class GlideEngine implements ImageEngine {
}
