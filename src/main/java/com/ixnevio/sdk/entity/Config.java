/*
 * Singleton holding the remember-password and changed-password flags plus the channel, game id and
 * bbs values. init reads the two flags from a small text file in app storage or on the SD card,
 * falling back to false/false on any failure. It then fills the other three from the config.xml
 * asset. Both flag setters write both flags back to the SD-card file at once, and save does
 * nothing until init has run.
 */
package com.ixnevio.sdk.entity;

import android.content.Context;

import com.ixnevio.sdk.utils.BaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @describe 配置文件的读写
 */
public class Config {
	private static Config config = null;
	private Context context;
	//渠道
	private String channel;
	//游戏ID
	private String gameId;
	//bbs地址
	private String bbs;
	// 标记是否记住密码
	private boolean isRemember;
	// 标记游戏自己生成的账号是否已被修改过(false 未修改)
	private boolean isIemChangePW;

	private Config(Context context, boolean isRemember, boolean isIemChangePW) {
		this.isRemember = isRemember;
		this.isIemChangePW = isIemChangePW;
		this.context = context;
	}

	/**
	 * 初始化Config
	 */
	public static void init(Context context, int position) {
		// Only the first init loads; later calls keep the existing values even with a different
		// position.
		if (config == null) {
			File dir = null;
			try {
				// Position 0 is the app's private files dir and 1 a fixed SD-card path. Any other
				// value leaves dir null, so the read throws and the false/false defaults are used.
				if (position == 0) {
					dir = new File(context.getFilesDir() + "/config/");
				} else if (position == 1) {
					dir = new File("/mnt/sdcard/ixnevio/config/");
				}
				InputStream is = new FileInputStream(dir.getPath() + "/" + "ixnevio_config");
				String str = BaseHelper.convertStreamToString(is);
				// The file holds two key<#>value pairs joined by <&>. For example,
				// "is_remember<#>true<&>is_iemchangePW<#>false" gives data[0] =
				// "is_remember<#>true", whose part after <#> parses to true. parseBoolean gives
				// false for anything but "true" in any case.
				String[] data = str.split("<&>");

				config = new Config(context, Boolean.parseBoolean(data[0].split("<#>")[1]), Boolean.parseBoolean(data[1].split("<#>")[1]));
				BaseHelper.log("init", "读取 ixnevio_config 完成");
			} catch (Exception e) {
				config = new Config(context, false, false);
				BaseHelper.log("init", "读取 ixnevio_config 异常 !");
			}
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(context.getResources().getAssets().open("config.xml"));
				// Takes the text of the first channel, gameid and bbs elements under the first
				// config element. If the asset or an element is missing, the exception is
				// swallowed and any field not yet set stays null.
				Element root = (Element) dom.getElementsByTagName("config").item(0);
				config.channel=root.getElementsByTagName("channel").item(0).getFirstChild().getNodeValue();
				config.gameId=root.getElementsByTagName("gameid").item(0).getFirstChild().getNodeValue();
				config.bbs=root.getElementsByTagName("bbs").item(0).getFirstChild().getNodeValue();
			} catch (Exception e) {
			}
			BaseHelper.log("Config", config.channel+","+config.gameId);
		}
	}
	
	public boolean isRemember() {
		return isRemember;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public String getGameId() {
		return gameId;
	}
	
	public String getBbs() {
		return bbs;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
		save(1);
	}

	public boolean isIemChangePW() {
		return isIemChangePW;
	}

	public void setIemChangePW(boolean isIemChangePW) {
		this.isIemChangePW = isIemChangePW;
		save(1);
	}

	public static Config getInstance() {
		return config;
	}

	/**
	 * 保存配置
	 */
	public void save(int position) {
		// Returns quietly before init and after free.
		if (config == null) {
			return;
		}
		FileOutputStream fos = null;
		File dir = null;
		if (position == 0) {
			dir = new File(context.getFilesDir() + "/config/");
		} else if (position == 1) {
			dir = new File("/mnt/sdcard/ixnevio/config/");
		}
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is overwritten whole, in the same format init parses.
			fos = new FileOutputStream(dir.getPath() + "/" + "ixnevio_config");
			String data = "";
			data += "is_remember<#>" + config.isRemember + "<&>";
			data += "is_iemchangePW<#>" + config.isIemChangePW;
			fos.write(data.getBytes());
			BaseHelper.log("save", "保存 ixnevio_config 完成");
		} catch (Exception e) {
			BaseHelper.log("save", "保存 ixnevio_config 异常 !");
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * @describe 设置Config对象为null
	 */
	public static void free() {
		config = null;
	}
}
