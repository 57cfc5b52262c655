package com.velrenix.networkmonitor

/**
 * Holds black and white lists of paths and checks paths against them.
 * */
object PathMatcher {
    /**
     * Replaces the whole list rather than adding to it.
     */
    fun setBlackPaths(paths: Array<String>) {
        blackPaths = paths
    }

    /**
     * @description whether the path is in the black list
     *
     * @param path path to check
     */
    @JvmStatic
    fun matchBlackPath(path: String): Boolean {
        // Exact, case-sensitive equality; no prefix or pattern matching.
        return blackPaths.contains(path)
    }

    fun setWhitePaths(paths: Array<String>) {
        whitePaths = paths
    }

    /**
     * @description whether the path is in the white list
     *
     * @param path path to check
     */
    @JvmStatic
    fun matchWhitePath(path: String): Boolean {
        return whitePaths.contains(path)
    }

    /**
     * Both lists start empty, so every match returns false until a setter runs.
     */
    private var blackPaths = arrayOf<String>()

    private var whitePaths = arrayOf<String>()

}
