package com.rallemex.amen.store;

import java.util.List;

/**
 * Stores string values under string keys; containsAny checks int ids against a key.
 */
public interface IdListDao {


    List<String> listKeys(String key);

    void putValue(String key, String value);

    boolean containsAny(int[] ids, String key);

    void removeKey(String key);
}
