/*
 * Helpers for byte streams: draining an InputStream into a byte array, saving bytes or a stream
 * into a file in external storage, and reading CR/LF-terminated lines from a pushback stream.
 * getFile and readInputStreamWriteFile build the same path (storage root, then LDDownload, then
 * name, then dateName). They write only when they have just created the name folder, so an
 * existing folder means nothing is written. readInputStream and readStream close the stream they
 * drain; readLine leaves its stream open.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * 流操作辅助类
 */
public class StreamTool {
	private static final String TAG = "StreamTool";

	public static void getFile(Context context, byte[] fileByte,
			String name, String dateName) {
		String SD_trash_folder;
		// 判断 SD 卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取 SD 卡的目录
			File sdDir = Environment.getExternalStorageDirectory();
			SD_trash_folder = sdDir + "/LDDownload";

			File dirSubFile = new File(SD_trash_folder, name);
			MyLog.i(TAG, dirSubFile.getAbsolutePath());
			// All writing happens inside this branch, so when external storage is not mounted or
			// the folder already exists, the call returns without writing or reporting anything.
			if (!dirSubFile.exists()) {

				if (dirSubFile.mkdirs()) {
					// 在新建的目录里创建文件并写入数据
					File dirFile = new File(dirSubFile.getAbsolutePath(),
							dateName);
					FileOutputStream fileOutput;
					try {
						fileOutput = new FileOutputStream(dirFile);
						try {
							fileOutput.write(fileByte);
						} finally {
							fileOutput.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else{
					MyLog.e(TAG, "创建文件夹失败");
					Toast.makeText(context, "创建文件夹失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public static byte[] readInputStream(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 at end of stream, and each pass appends only the len bytes actually
		// read; e.g. 2500 bytes arrive as chunks of 1024, 1024 and 452.
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * 目录不存在时在SD卡的LDDownload下新建目录，并把InputStream中的数据写入文件
	 */
	public static void readInputStreamWriteFile(InputStream inputStream,
			Context context, String name, String dateName) throws IOException {
		byte[] buffer = new byte[1024];
		String SD_trash_folder;
		// 判断 SD 卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取 SD 卡的目录
			File sdDir = Environment.getExternalStorageDirectory();
			SD_trash_folder = sdDir + "/LDDownload";

			File dirSubFile = new File(SD_trash_folder, name);
			MyLog.i(TAG, dirSubFile.getAbsolutePath());
			// The input stream is closed on every exit: the return after a failed mkdirs, the
			// catches before they rethrow, and the final close when storage is missing or the
			// folder already exists.
			if (!dirSubFile.exists()) {

				if (dirSubFile.mkdirs()) {
					// 在新建的目录里创建文件并写入数据
					File dirFile = new File(dirSubFile.getAbsolutePath(),
							dateName);
					FileOutputStream fileOutput;
					try {
						fileOutput = new FileOutputStream(dirFile);
						try {
							int len;
							while ((len = inputStream.read(buffer)) != -1) {
								fileOutput.write(buffer, 0, len);
							}
						} finally {
							fileOutput.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						inputStream.close();
						throw e;
					} catch (Exception e) {
						e.printStackTrace();
						inputStream.close();
						throw e;
					}
				} else{
					MyLog.e(TAG, "创建文件夹失败");
					Toast.makeText(context, "创建文件夹失败", Toast.LENGTH_SHORT).show();
					inputStream.close();
					return;
				}
			}
		}
		inputStream.close();
	}

	/**
	 * 从InputStream中读取一行数据
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		char buf[] = new char[128];
		int room = buf.length;
		int offset = 0;
		int c;
		loop: for (;;) {
			switch (c = in.read()) {
			case -1:
			case '\n':
				break loop;
			// A CR followed by LF is consumed as one terminator; any other following byte is
			// pushed back so the next call starts with it, which needs a pushback buffer of at
			// least one byte.
			case '\r':
				int c2 = in.read();
				if ((c2 != '\n') && (c2 != -1))
					in.unread(c2);
				break loop;
			default:
				// room counts free slots before the write. After 128 chars, offset is 128 and room
				// is 0, so the 129th char makes room -1; buf grows to 256, and room becomes 256 -
				// 128 - 1 = 127, where the -1 accounts for the slot about to be filled.
				if (--room < 0) {
					char[] lineBuffer = buf;
					buf = new char[offset + 128];
					room = buf.length - offset - 1;
					System.arraycopy(lineBuffer, 0, buf, 0, offset);
				}
				// Each byte is cast straight to a char, so values 0 to 255 map one to one with no
				// charset decoding.
				buf[offset++] = (char) c;
				break;
			}
		}
		// null means end of stream with nothing read; an empty line, or a final line without a
		// terminator, still returns a string.
		if ((c == -1) && (offset == 0))
			return null;
		return String.copyValueOf(buf, 0, offset);
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inStream.close();
		return bout.toByteArray();
	}

	public static void save(File file, byte[] data) throws IOException {
		FileOutputStream outStream = new FileOutputStream(file);
		try {
			outStream.write(data);
		} finally {
			outStream.close();
		}
	}
}
