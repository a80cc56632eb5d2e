/*
 * Exposes the root path returned by FileUtils.getRootPath, with a trailing slash appended.
 */
package app.res;

import app.res.util.FileUtils;

/**
 * 项目中使用的路径
 *
 */
public class CachePaths {

    public static final String cacheDir = FileUtils.getRootPath() + "/";

}
