/*
 * Static helpers for plain files on disk and for text in the app's assets. A write goes through
 * removeFile, then createFile, then a UTF-8 writer, so any old file or folder at the target is
 * gone before writing starts. A read goes from a path to a File to a stream and ends in
 * readFile(InputStream), which decodes UTF-8. Failures are printed and logged instead of thrown,
 * so callers learn of them only through a null result.
 */
package com.welrebex.Src.Util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static void createFile(String path) {
        createFile(path, null);
    }

    /**
     * Makes every missing folder in path. When fileName is not null, it also makes an empty file
     * inside that folder if none exists. Returns the folder when fileName is null, else the file,
     * even if creating the file failed.
     */
    public static File createFile(String path, String fileName) {
        File file = new File(path);
        if (!file.exists()) file.mkdirs();

        if (fileName != null) {
            file = new File(file, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, path + "/" + fileName + "文件创建成功");
        } else {
            Log.d(TAG, path + "文件创建成功");
        }
        return file;
    }

    public static File getFileByPath(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        } else {
            Log.d(TAG, "获取文件失败：" + filePath);
            return null;
        }

    }

    /**
     * Deleting first clears a folder with the same name, so the stream can open the path as a
     * file. The stream then overwrites rather than appends.
     */
    public static File writeToFile(String path, String fileName, String data) {
        removeFile(path + "/" + fileName);
        File file = createFile(path, fileName);

        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"))) {
            out.write(data);
            out.flush();

            Log.d(TAG, path + "/" + fileName + "文件编写成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void removeFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file != null) {
            File[] children = file.listFiles();
            if (children != null) {
                // Children go first because File.delete does not remove a folder that still holds
                // entries. listFiles gives null for a plain file, which ends the recursion.
                for (File child : children) removeFile(child.getPath());
            }
            file.delete();
            Log.d(TAG, filePath + "文件删除成功");
        } else {
            Log.d(TAG, "removeFile 找不到文件路径：" + filePath);
        }
    }

    public static String readFile(String filePath) {
        File file = FileUtil.getFileByPath(filePath);
        if (file != null) {
            return readFile(file);
        } else {
            return null;
        }
    }

    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readFile(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(InputStream in) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(in, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            // Lines are joined with no separator, so "a\nb" reads as "ab", and an empty stream
            // gives an empty string. The stream is not closed here; the callers in this class
            // close it.
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static String getFromAssets(Context context, String filePath) {
        try (InputStream in = context.getResources().getAssets().open(filePath)) {
            return readFile(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
