/*
 * Callback interface with one no-argument method, success, for reporting completion.
 */
package com.unity3d.plugin.downloader;

public interface DownloadOBBSuccess{
	void success();
}
