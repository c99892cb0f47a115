/*
 * Lazily creates and returns one shared RelationManagerImpl under the class lock. The first
 * non-null Context is kept and later ones are ignored; a null Context yields null.
 */
package com.obvolio.radar.tv.service.relation.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class RelationManagerProvider {

	private static Releasable instance = null;

	/**
	 * Get the singleton instance of RelationManager.
	 */
	public static synchronized Releasable getManager(Context context) {
		if (context != null) {
			if (instance == null) {
				instance = new RelationManagerImpl(context);
			}
		} else {
			return null;
		}
		return instance;
	}
}
