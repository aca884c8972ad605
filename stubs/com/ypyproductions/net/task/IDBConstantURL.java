package com.ypyproductions.net.task;

/**
 * Stand-in for the maker's utility library (com.ypyproductions), which can't be had: the screen
 * implements this interface but uses nothing from it.
 */
public interface IDBConstantURL {
}
