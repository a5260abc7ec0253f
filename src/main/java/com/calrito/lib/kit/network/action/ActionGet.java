/*
 * Action with no target whose complete and error do nothing; it is constructed with
 * ActionType.IMAGE, so isImageAction returns true for it.
 */
package com.calrito.lib.kit.network.action;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.request.RequestData;

public class ActionGet extends Action<Void, Object> {

	@SuppressWarnings("unchecked")
	public ActionGet(PuzzNetworkService manager, RequestData data, boolean skipCache, String key) {
		super(manager, null, data, skipCache, false, 0, null, key,ActionType.IMAGE);
	}

	@Override
	public void complete(Object result, PuzzNetworkService.LoadedFrom from) {
	}

	@Override
	public void error() {
	}
}
