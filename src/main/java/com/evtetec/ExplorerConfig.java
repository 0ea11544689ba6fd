package com.evtetec;

import com.evtetec.views.ExplorerView;

/**
 * What the plug-in keeps for one open explorer view.
 */
public class ExplorerConfig {

	public String startPath;

	public ExplorerView view;

	public ExplorerConfig(String startPath, ExplorerView view) {
		this.startPath = startPath;
		this.view = view;
	}
}
