package com.evtetec.vfs;

import org.apache.commons.vfs.FileSystemManager;

public interface IVFSService {

	/**
	 * Returns the VFS FileSystemManger from this service. You should be
	 * prepared to get an IllegalStateException if you use it after the service
	 * has been shut down.
	 * 
	 * @return the file system manager.
	 */
	public abstract FileSystemManager getManager();
	
	/**
	 * After this, getManager may throw IllegalStateException.
	 */
	public abstract void shutdown();
	
}
