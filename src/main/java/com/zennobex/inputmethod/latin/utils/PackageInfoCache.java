package com.zennobex.inputmethod.latin.utils;

import android.content.pm.PackageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What is known about other packages, by package name. */
public class PackageInfoCache {
    static final Map<String, PackageInfo> cache = new ConcurrentHashMap<>();

    /** Forgets what is known about the package, which was just installed anew. */
    public static void remove(String packageName) {
        cache.remove(packageName);
    }
}
