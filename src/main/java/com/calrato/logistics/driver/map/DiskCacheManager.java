/*
 * Stores strings, and objects turned into JSON through JsonUtil, in a disk LRU cache owned by one
 * lazily created instance. Callers take the instance from getInstance. They write with
 * addDiskCache or toJsonByCache and read with getDiskCache or the two fromJson methods. Every path
 * lowercases the key first, so keys that differ only in case share one entry. The cache itself is
 * opened on first use by getDLCache, in a directory named wpsc under the app's files directory.
 * Exceptions are printed and become null, false or a dropped write, and are never thrown to the
 * caller.
 */
package com.calrato.logistics.driver.map;

import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.JsonUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class DiskCacheManager {
    public static final String MapConfig = "mapconfig";

    /**
     * Stays null until the first read, write or remove; getDLCache opens it then and reuses it
     * afterwards.
     */
    private DiskLruCache diskLruCache = null;

    private DiskCacheManager() {
    }

    /**
     * Volatile so that a thread skipping the lock in getInstance still sees a fully constructed
     * object, which the double-checked pattern depends on.
     */
    private static volatile DiskCacheManager mInstance;

    // DCL写法
    public static DiskCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (DiskCacheManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new DiskCacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passed to DiskLruCache.open; the library discards existing cached data when this differs
     * from the version recorded on disk.
     */
    private static final int appVersion = 1;
    /**
     * One value per entry, which is why writes use newOutputStream(0) and reads use getString(0).
     */
    private static final int valueCount = 1;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; past this total the library evicts the least recently
     * used entries.
     */
    private static final int maxSize = 30 * 1024 * 1024;

    ///////////////////////////////////////////////////////////////////////////
    /////////////////////////磁盘缓存
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 添加到缓存,以json格式
     *
     * @param key
     * @param value
     */
    public synchronized void addDiskCache(String key, String value) {
        // Synchronized on the instance so two callers never hold editors at the same time; any
        // failure is only printed, and the caller gets no sign that the write was lost.
        try {
            //LruCache通过以键值对的形式存储加入的对象，每个加入的对象都会有一个key,
            // 这个key是一个字符串，必须要是小写的字符串，且只能包含数字，字母，以及下划线“_”。
            key = key.toLowerCase();
            //获得DiskLruCache.Editor对象
            DiskLruCache.Editor editor = getDLCache().edit(key);
            //新建一个输出流
            OutputStream outputStream = editor.newOutputStream(0);
            //写入数据
            outputStream.write(value.getBytes());
            //提交修改
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中取得json并转换为对象，缓存不存在时返回null
     *
     * @param url
     * @return
     */
    public <T> T fromJsonByCache(String url, Class<T> tClass) {
        try {
            String json = getDiskCache(url);
            // A miss returns null before parsing, so JsonUtil is never handed null.
            if (json == null) {
                return null;
            }
            return JsonUtil.fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从缓存中取得json并按指定类型转换为对象，缓存不存在时返回null
     *
     * @param key
     * @return
     */
    public <T> T fromJsonByTypeCache(String key, Type type) {
        try {
            String json = getDiskCache(key);
            if (json == null) {
                return null;
            }
            return JsonUtil.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将对象转换为json后写入缓存
     *
     * @param key
     */
    public void toJsonByCache(String key, Object value) {
        // A null value is ignored rather than removing the key, so an older entry under that key
        // is still returned by later reads.
        if (value == null) {
            return;
        }
        try {
            String json = JsonUtil.toJson(value);
            addDiskCache(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key来清除磁盘缓存
     *
     * @param key
     * @return
     */
    public boolean removeByKey(String key) {
        try {
            // Lowercased like every other key path, so removing "MapConfig" deletes the entry
            // written under "mapconfig".
            return getDLCache().remove(key.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从缓存中取得对象string
     *
     * @param key
     * @return
     */
    public String getDiskCache(String key) {
        String str = null;
        try {
            key = key.toLowerCase();
            DiskLruCache.Snapshot snapshot = getDLCache().get(key);
            // get yields null when no committed entry exists for the key.
            if (snapshot == null) {
                return null;
            }
            str = snapshot.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null both on a miss and on any exception, so callers cannot tell a read error from an
        // absent entry.
        return str;
    }

    /**
     * 创建DiskLruCache
     *
     * @return
     */
    private DiskLruCache getDLCache() throws IOException {
        if (diskLruCache == null) {
            // Locks the class rather than the instance, so the second check and the open run once
            // even when the caller is unsynchronized, as getDiskCache is.
            synchronized (DiskCacheManager.class) {
                if (diskLruCache == null) {
                    File cacheDir = BaseApplication.instance.getFilesDir();
                    cacheDir = new File(cacheDir, "wpsc");
                    // getFilesDir already exists, so creating this single level with mkdir is
                    // enough.
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }
                    diskLruCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxSize);
                }
            }
        }
        return diskLruCache;
    }
}
