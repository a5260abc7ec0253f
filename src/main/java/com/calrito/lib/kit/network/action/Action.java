/*
 * Base for a network or image job: it bundles request data, a cache key, cache and display options
 * and the owning PuzzNetworkService, and subclasses deliver a result of type O or an error through
 * complete and error. Action holds its target only through a RequestWeakReference registered on
 * the service's reference queue, so once the target is collected the enqueued reference still
 * leads back to its action.
 */
package com.calrito.lib.kit.network.action;

import android.graphics.drawable.Drawable;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.request.RequestData;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class Action<T, O> {
	final  RequestData data;
	final String key;
	public final  boolean skipCache;
	final boolean noFade;
	final  int errorResId;
	public final  PuzzNetworkService manager;
	final  Drawable errorDrawable;
	final  WeakReference<T> target;
	final  ActionType actionType;
	boolean cancelled;

	public Action(PuzzNetworkService manager, T target, RequestData data, boolean skipCache,
	              boolean noFade, int errorResId, Drawable errorDrawable, String key, ActionType actionType) {
		this.manager = manager;
		this.data = data;
		this.target = new RequestWeakReference<T>(this, target, manager.getReferenceQueue());
		this.skipCache = skipCache;
		this.noFade = noFade;
		this.errorResId = errorResId;
		this.errorDrawable = errorDrawable;
		this.key = key;
		this.actionType = actionType;
	}

	public void cancel() {
		cancelled = true;
	}

	public RequestData getData() {
		return data;
	}

	public T getTarget() {
		// Returns null once the target has been garbage-collected, or when a null target was
		// passed to the constructor.
		return target.get();
	}

	public String getKey() {
		return key;
	}

	public  boolean isCancelled() {
		return cancelled;
	}

	public  PuzzNetworkService getManager() {
		return manager;
	}

	public abstract void complete(O result, PuzzNetworkService.LoadedFrom from);

	public abstract void error();

	public boolean isImageAction(){
		return actionType == ActionType.IMAGE;
	}

	public static class RequestWeakReference<T> extends WeakReference<T> {
		final Action action;

		public RequestWeakReference(Action action, T referent, ReferenceQueue<? super T> q) {
			super(referent, q);
			this.action = action;
		}

		public Action getAction() {
			return action;
		}
	}
	public enum ActionType{
		IMAGE,GET,POST
	}
}
