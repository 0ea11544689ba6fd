/*
 * Keeps one process-wide instance that owns the VFS service: startup creates it, getVfsService
 * hands it out and shutdown stops it; before startup the service is null.
 */
package com.evtetec.core;

import com.evtetec.vfs.IVFSService;
import com.evtetec.vfs.VFSServiceImpl;

public final class FileArranger {

	//Singleton
	private static final FileArranger INSTANCE 	= new FileArranger();
	
	private IVFSService vfsService = null;
	
	private FileArranger() {}
	
	public static FileArranger getDefault() { 
		return INSTANCE;
	}
	
	public void shutdown() {
		vfsService.shutdown();
	}
	
	public void startup() {
		vfsService = new VFSServiceImpl();
	}

	public IVFSService getVfsService() {
		return vfsService;
	}
}
