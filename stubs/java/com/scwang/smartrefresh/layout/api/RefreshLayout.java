package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout, which no registry serves: the type in
 * which the listeners receive the layout (the SmartRefreshLayout itself).
 */
public interface RefreshLayout {
}
