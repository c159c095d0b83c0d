/*
 * Callable<Void> whose call does nothing and just returns null.
 */
package com.lorvivia.zjh.db.dao;

import java.util.concurrent.Callable;

class EmptyVoidCallable implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        return null;
    }
}
