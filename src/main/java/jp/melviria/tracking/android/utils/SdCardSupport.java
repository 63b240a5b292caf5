package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;

public final class SdCardSupport {

	/**
	 * SD Directory
	 */
	private static final String SD_CARD_HIDDEN_DIR = ".adstore";

	private SdCardSupport() {
	}

	/**
	 * Filename
	 * 
	 * @param filename
	 */
	public static String readFile(final Context context, final String filename) {
		String value = null;
		// Logger
		Logger.setup(context);
		// AccessCode
		final String accessCode = MetaDataProxy.getString(context, MetaData.AccessCode);
		// SD Path
		final String directory = Environment.getExternalStorageDirectory() + "/" + SD_CARD_HIDDEN_DIR + "/" + "." + accessCode;
		// File
		final File dir = new File(directory, "." + filename);
		if (dir.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(dir));
				value = reader.readLine();
			} catch (Exception exp) {
				Logger.error(Service.name.getText() + " File", "ファイルの読み込みに失敗しました。", exp);
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " File", "ファイルのクローズに失敗しました。", e);
				}
			}
		}
		return value;
	}
	
	/**
	 * Filename
	 * 
	 * @param filename
	 */
	public static void writeFile(final Context context, final String filename, final String value) {
		// Logger
		Logger.setup(context);
		// AccessCode
		final String accessCode = MetaDataProxy.getString(context, MetaData.AccessCode);
		// SD Path
		final String directory = Environment.getExternalStorageDirectory() + "/" + SD_CARD_HIDDEN_DIR + "/" + "." + accessCode;
		final File dir = new File(directory);
		if (! dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(new File(dir, "." + filename));
			output.write(value.getBytes());
		} catch (Exception exp) {
			Logger.error(Service.name.getText() + " File", "ファイルの書き込みに失敗しました。", exp);
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				Logger.error(Service.name.getText() + " File", "ファイルの書き込みに失敗しました。", e);
			}
		}
	}
}
