// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
