package com.sydanor.pdf.viewer;

public class SPCacheBitmapTool {

	/**
	 * Fixed at 8 slots.
	 */
	private static final int CACHE_SIZE = 8; // 固定为8
	/**
	 * Oldest entry at index 0, newest at count - 1. Slots from count upward stay null.
	 */
	private final SPCacheBitmap[] cache = new SPCacheBitmap[CACHE_SIZE];
	private int count;

	public SPCacheBitmap[] getCacheBitmap() {
		return this.cache;
	}

	/**
	 * Matches by identity, not equals().
	 */
	private int indexOf(SPCacheBitmap node) {
		for (int i = 0; i < CACHE_SIZE; i++)
			if (node == this.cache[i])
				return i;
		return -1;
	}

	private boolean isFull() {
		return count < CACHE_SIZE ? false : true;
	}

	/**
	 * Moves the node to the end of the cache.
	 *
	 * @return the entry now at the node's former slot, or null if the node was not cached
	 */
	public SPCacheBitmap pushToCache(SPCacheBitmap node) {
		int swap = -1;
		if (isFull() && (indexOf(node) == -1)) {
			// When full, slot 0 is dropped and everything else shifts left.
			for (int i = 0; i < count - 1; i++)
				this.cache[i] = this.cache[i + 1];
			this.cache[count - 1] = node;
		} else if (indexOf(node) != -1) {
			swap = indexOf(node);
			for (int i = swap; i < count - 1; i++)
				this.cache[i] = this.cache[i + 1];
			this.cache[count - 1] = node;
		} else {
			this.cache[count++] = node;
		}
		// E.g. [A,B,C] pushing A gives [B,C,A] and returns B.
		return -1 == swap ? null : this.cache[swap];
	}
}
