package com.calrito.lib.kit.network.cache;

public interface Cache<T> {
	/**
	 * A no-op cache: get always returns null, set stores nothing, and both sizes are 0.
	 */
	Cache<Object> NONE = new Cache<Object>() {
		@Override public Object get(String key) {
			return null;
		}

		@Override public void set(String key, Object value) {
		}

		@Override public int size() {
			return 0;
		}

		@Override public int maxSize() {
			return 0;
		}

		@Override
		public void clear() {
			
		}
	};

	/**
	 * Retrieve value
	 */
	T get(String key);

	/**
	 * Store value
	 */
	void set(String key, T value);

	/**
	 * Return current size
	 */
	int size();

	/**
	 * Return maximum size
	 */
	int maxSize();
	/**
	 * Clear cache
	 */
	void clear();
}
