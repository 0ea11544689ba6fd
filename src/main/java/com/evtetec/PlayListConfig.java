package com.evtetec;

import com.evtetec.views.PlayListView;

/**
 * What the plug-in keeps for one open playlist view.
 */
public class PlayListConfig {

	public PlayListView view;

	public PlayListConfig(PlayListView view) {
		this.view = view;
	}
}
