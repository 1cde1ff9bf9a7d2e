/*
 * File and network helpers for updates: read or write a saved version string, copy files, copy
 * directory trees, stream an input or a URL into a file, and show a blocking error dialog.
 * copyDirectory walks its source and calls copyFile for files and itself for subdirectories,
 * stopping at the first failure. The InputStream copy and downfile wrap any failure in a new
 * Exception, while the path-based copies report failure by returning false.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * @Description: 更新相关工具
 */
public class UpdateAppUtl {
	/**
	 * Returns only the first line; a missing path gives "", an empty file gives null from
	 * readLine, and read errors are printed and give "".
	 */
	public static String readSaveVer(String fullPath) {
		File file = new File(fullPath);
		String versionCode = "";
		try {
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				versionCode = bufferedReader.readLine();
				bufferedReader.close();
			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
		return versionCode;
	}

	/**
	 * Removes any existing file and creates missing parent folders before writing, so the file
	 * ends up holding exactly versionCode.
	 */
	public static void writeSaveVer(String fullPath, String versionCode) {

		File file = new File(fullPath);
		try {
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();

			OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			StringBuilder builder = new StringBuilder();
			builder.append(versionCode);
			output.append(builder);
			output.flush();
			output.close();
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("读取文件内容出错");
		}
	}

	/**
	 * Overwrites the file with versionCode but creates no parent folders, so a missing folder
	 * makes FileOutputStream fail and only a message is printed.
	 */
	public static void writeSaveUpdata(String fullPath, String versionCode) {

		File file = new File(fullPath);
		try {

			OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			StringBuilder builder = new StringBuilder();
			builder.append(versionCode);
			output.append(builder);
			output.flush();
			output.close();
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
	}

	/**
	 * Returns false if the source is missing or not a regular file, or if the target's parent
	 * folders can't be created.
	 */
	public static boolean copyFile(String oldFullPath, String newFullPath, boolean isDel) {

		File oldFile = new File(oldFullPath);
		if (!oldFile.exists()) {
			return false;
		} else if (!oldFile.isFile()) {
			return false;
		}

		File newFile = new File(newFullPath);
		if (newFile.exists()) {
			// With isDel false an existing target is not deleted here, but the FileOutputStream
			// below still truncates and overwrites it.
			if (isDel) {
				newFile.delete();
			}
		} else {

			if (!newFile.getParentFile().exists()) {
				if (!newFile.getParentFile().mkdirs()) {
					return false;
				}

			}
		}
		InputStream inStream = null;
		OutputStream os = null;
		try {
			inStream = new FileInputStream(oldFile); // 读入原文件
			os = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];

			int length = 0;
			while ((length = inStream.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			// Any exception during the copy falls through to the final return false after both
			// streams are closed.
			return true;
		} catch (Exception e) {
		} finally {
			try {
				if (null != os) {
					os.close();
				}
				if (null != inStream) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * An existing target with isDel false ends the copy at once with false; a missing target is
	 * created first.
	 */
	public static boolean copyDirectory(String sourceDir, String targetDir, boolean isDel) {
		// 新建目标目录
		File oldFile = new File(sourceDir);
		if (!oldFile.exists())
			return false;
		else if (!oldFile.isDirectory())
			return false;

		// A trailing separator lets targetDir + name below form each child path, e.g. "/a/b"
		// becomes "/a/b/" and "/a/b/x.txt".
		if (!targetDir.endsWith(File.separator))
			targetDir += File.separator;

		File newFile = new File(targetDir);
		if (newFile.exists()) {
			if (!isDel)
				return false;
			newFile.delete();
		} else {
			System.out.println("目的目录不存在，准备创建。。。");
			if (!newFile.mkdirs()) {
				System.out.println("复制目录失败：创建目的目录失败！");
				return false;
			}
		}

		boolean flag = true;
		// 列出源目录下的所有文件名和子目录名
		File[] files = oldFile.listFiles();

		// Stops at the first failed file or subfolder, so the target may be left partly copied.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 复制文件
				flag = copyFile(files[i].getAbsolutePath(), targetDir + files[i].getName(), isDel);
				if (!flag)
					break;
			} else if (files[i].isDirectory()) {
				// 复制目录
				flag = copyDirectory(files[i].getAbsolutePath(), targetDir + files[i].getName(), isDel);
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		return true;
	}

	/**
	 * Closes the caller's inStream in the finally block, so the stream can't be reused after this
	 * call.
	 */
	public static boolean copyFile(InputStream inStream, String newFullPath, boolean isDel) throws Exception {

		File newFile = new File(newFullPath);
		if (newFile.exists()) {
			if (isDel) {
				newFile.delete();
			}
		} else {

			if (!newFile.getParentFile().exists()) {
				if (!newFile.getParentFile().mkdirs()) {
					return false;
				}

			}
		}

		OutputStream os = null;
		try {

			os = new FileOutputStream(newFile);
			byte[] buffer = new byte[16384];
			int c;
			// Reads until read returns 0 or less, writing up to 16384 bytes per pass.
			while ((c = inStream.read(buffer)) > 0) {
				os.write(buffer, 0, c);
			}
			return true;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			try {
				if (null != os) {
					os.close();
				}
				if (null != inStream) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean downfile(Activity con, String url, String path) throws Exception {
		InputStream is = null;
		OutputStream os = null;
		try {
			File newFile = new File(path);
			// Any existing file at path is deleted first, so each download starts from an empty
			// file.
			if (newFile.exists()) {

				newFile.delete();

			} else {

				if (!newFile.getParentFile().exists()) {

					if (!newFile.getParentFile().mkdirs()) {
						return false;
					}

				}
			}

			URL uri = new URL(url);
			URLConnection urlCon = uri.openConnection();
			// Connect and read each give up after 30000 ms, and the resulting exception is wrapped
			// and rethrown below.
			urlCon.setConnectTimeout(30000);
			urlCon.setReadTimeout(30000);
			is = urlCon.getInputStream();
			os = new FileOutputStream(path);
			byte[] bs = new byte[2048];
			int len = 0;
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			return true;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			try {
				if (null != os) {
					os.close();
				}
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both buttons dismiss the dialog and finish the activity, and touching outside doesn't close
	 * it, so the user can only leave the screen.
	 */
	public static void networkError(final Activity context, final String errorInfo, final ErrorInterface errorListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(errorInfo);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
