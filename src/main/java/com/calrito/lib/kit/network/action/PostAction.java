/*
 * Action of type POST with no target, error resource or error drawable; complete and error do
 * nothing, so any result delivered to it is discarded.
 */
package com.calrito.lib.kit.network.action;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.request.RequestData;

public class PostAction extends Action<Void, String> {

	@SuppressWarnings("unchecked")
	public PostAction(PuzzNetworkService manager, RequestData data, boolean skipCache, String key) {
		super(manager, null, data, skipCache, false, 0, null, key, ActionType.POST);
	}

	@Override
	public void complete(String result, PuzzNetworkService.LoadedFrom from) {
	}

	@Override
	public void error() {
	}
}
