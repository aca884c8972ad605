/*
 * findView runs from onViewCreated, after onCreateView has stored the inflated view.
 */
package com.ypyproductions.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's utility library (com.ypyproductions), which can't be had: a fragment
 * that inflates its view through onInflateLayout into mRootView and calls findView once it exists.
 */
public abstract class DBFragment extends Fragment {
	protected View mRootView;

	public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void findView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = onInflateLayout(inflater, container, savedInstanceState);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView();
	}
}
