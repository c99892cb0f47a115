/*
 * Pool is a synchronized stack with a fixed capacity. acquire returns the most recently released
 * instance, or null when empty. release refuses an instance already pooled, checked by identity,
 * with an exception, and returns false when full. get and put are aliases.
 */
package com.dravilix.encoder.utils;

/**
 * Small object pools for reusable buffers.
 */
public class Pools2 {

    public static class Pool<T> {
        private final Object[] pool;
        private int size;

        public Pool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size > 0) {
                // The freed slot is nulled so the pool keeps no reference to an instance it has
                // handed out.
                int last = size - 1;
                T instance = (T) pool[last];
                pool[last] = null;
                size--;
                return instance;
            }
            return null;
        }

        public T get() {
            return acquire();
        }

        public synchronized boolean release(T instance) {
            // This linear identity scan costs one pass over the pooled instances on each release.
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        public boolean put(T instance) {
            return release(instance);
        }

        public synchronized void clear() {
            for (int i = 0; i < size; i++) {
                pool[i] = null;
            }
            size = 0;
        }
    }
}
