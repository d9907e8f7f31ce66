// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: map whose value is the key's expiry time.
package com.lidroid.xutils.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 值为该key的过期时间点(毫秒)；过期后的key视为不存在并被移除。
 */
public class KeyExpiryMap<K, V extends Long> extends ConcurrentHashMap<K, V> {

    public KeyExpiryMap() {
        super();
    }

    @Override
    public boolean containsKey(Object key) {
        V expireAt = super.get(key);
        if (expireAt == null) {
            return false;
        }
        if (expireAt.longValue() < System.currentTimeMillis()) {
            super.remove(key);
            return false;
        }
        return true;
    }

    @Override
    public V get(Object key) {
        return containsKey(key) ? super.get(key) : null;
    }
}
