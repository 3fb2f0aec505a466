/*
 * Template for fragments that build their view in onCreateView: the layout id from initLayout is
 * inflated without attaching it to the container, then initViews, process and setEvent run in that
 * fixed order on the inflated root. ctx is taken from the host activity before any hook runs, so
 * every hook can use it.
 */
package com.oblania.daoxila.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：加载 initLayout() 的布局，依次 initViews、process、setEvent
 */
public abstract class BaseFragment extends Fragment {
	protected Context ctx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ctx = getActivity();
		// The container is passed only for layout parameters; the fragment framework attaches the
		// returned root itself.
		View rootView = inflater.inflate(initLayout(), container, false);
		initViews(rootView);
		process();
		setEvent();
		return rootView;
	}

	protected abstract int initLayout();

	protected abstract void initViews(View rootView);

	protected abstract void process();

	protected abstract void setEvent();
}
