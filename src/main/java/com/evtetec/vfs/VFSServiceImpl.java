/*
 * Hands out the shared Commons VFS file system manager, returning null after printing the error
 * when the manager cannot be created; shutdown does nothing.
 */
package com.evtetec.vfs;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

/**
 * Create the VFS Manager
 * 
 * 
 */
public class VFSServiceImpl implements IVFSService {

	/**
	 * @see com.evtetec.vfs.IVFSService#getManager()
	 */
	public FileSystemManager getManager() {
		try {
			return VFS.getManager();
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @see com.evtetec.vfs.IVFSService#shutdown()
	 */
	public void shutdown() {

	}

}
