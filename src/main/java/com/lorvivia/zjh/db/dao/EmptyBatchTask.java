/*
 * Callable that does nothing and returns null, usable as a no-op batch task.
 */
package com.lorvivia.zjh.db.dao;

import java.util.concurrent.Callable;

class EmptyBatchTask implements Callable<Void> {
	@Override
	public Void call() throws Exception {
		return null;
	}
}
