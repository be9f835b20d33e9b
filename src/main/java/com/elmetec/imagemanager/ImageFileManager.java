/*
 * Manages image files by uploading, downloading to a local cache, and moving cached files.
 * getInstance creates one shared instance. Uploads check that the file exists before handing it to
 * the UUFileLoader singleton. Downloads first call getLocalFilePath, which writes the cache path
 * into the target field; download then reads that field to either report the cached file or pass
 * it to UUFileLoader as the destination. moveAndRenameImage also overwrites target, so the field
 * only holds the path from the latest call.
 */
package com.elmetec.imagemanager;

import android.text.TextUtils;

import com.elmetec.fileloader.IUUFileLoader;
import com.elmetec.fileloader.UUFileLoader;
import com.elmetec.util.FileOperation;
import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;

import java.io.File;

/**
 * 图片管理逻辑(下载、上传以及缓存)
 * 
 */
public class ImageFileManager implements IImageFileManager {

    // 需要下载时返回的目标文件
    private String target;

    // 请插入SDCard标识
    private static final int ERROR_NO_SDCARD = -1;

    // 非规范的url标识
    private static final int ERROR_URL = -2;

    // 已存在相关文件至SD卡的标识
    private static final int HAVE_LOCAL_FILE = 1;

    // SD卡未有相关文件的标识
    private static final int NO_LOCAL_FILE = 0;

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static IImageFileManager imageManager;

    /**
     * 获取本地日志记录
     */
    protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();

    private ImageFileManager() {
    }

    /**
     * 获取ImageFileManager的实例
     * 
     * @return
     */
    public static IImageFileManager getInstance() {
        if (imageManager == null) {
            imageManager = new ImageFileManager();
        }
        return imageManager;
    }

    @Override
    public IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener) {
        return upload(new File(filePath), listener);
    }

    @Override
    public IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener) {
        IUUFileLoader.IUUFileLoderHandler result = null;
        // With a null listener nothing is checked or sent and null is returned, even for an
        // existing file.
        if (listener != null) {
            if (!file.exists())// 确定上传的文件是否存在
            {
                listener.onNoFileError();
            } else {
                result = UUFileLoader.getInstance().upload(0, file, listener);
            }
        }
        return result;
    }

    @Override
    public IUUFileLoader.IUUFileLoderHandler download(String domain, String filePath, String localPath,
            IUUFileLoader.OnFileDownLoaderListener listener) {
        // The parts are joined as they are with no separator added, so domain must end with one or
        // filePath must start with one.
        return download(domain + filePath, localPath, listener);
    }

    @Override
    public IUUFileLoader.IUUFileLoderHandler download(String url, String localPath,
            IUUFileLoader.OnFileDownLoaderListener listener) {
        IUUFileLoader.IUUFileLoderHandler result = null;
        if (!TextUtils.isEmpty(url)) {
            int fileState = getLocalFilePath(url, localPath);
            // Negative codes (-1 without an SD card, -2 for an empty url) return null and never
            // notify the listener.
            if (fileState >= 0) {
                if (fileState > 0) {
                    // A cached file skips the network and null is returned. If onLoadSD returns
                    // false, the manager reports the cached path as a completed download itself.
                    if (!listener.onLoadSD(target)) {
                        listener.onDownloadSuccess(target);
                    }
                } else {
                    result = UUFileLoader.getInstance().download(url, target, listener);
                }
            }
        }
        return result;
    }

    /**
     * 获取本地图片的路径
     * 
     * @param url
     * @return
     */
    private int getLocalFilePath(String url, String localPath) {
        // Starts as NO_LOCAL_FILE (0), which is returned when the SD card is present and the file
        // is not cached yet.
        int result = 0;
        if (!FileOperation.hasSDcard()) {
            logger.e("请插入SDCard");
            result = ERROR_NO_SDCARD;// 提示手机需要插入SD卡
        } else {
            if (TextUtils.isEmpty(url)) {
                result = ERROR_URL;// 地址非规范
            } else {
                String fileName = FileOperation.getFileName(url);
                // localPath is joined directly, so it needs a trailing separator. For example, if
                // localPath is "/cache/" and getFileName yields "a.png", target becomes
                // "/cache/LETTER_a.png".
                target = localPath + "LETTER_" + fileName;
                File file = new File(target);
                if (!file.exists()) {
                    // Missing parent directories are created here so the downloader can write to
                    // target.
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }else{
                    result = HAVE_LOCAL_FILE;// 已经存在相应文件至SD卡
                }
            }
        }
        return result;
    }

    @Override
    public boolean moveAndRenameImage(String fromFilePath, String directoryPath, String newFileName) {
        boolean result = false;
        File fromFile = new File(fromFilePath);// 要移动的源文件
        File toFile = new File(directoryPath);// 创建目录文件
        if (!toFile.exists())// 目录的判断
        {
            toFile.mkdirs();
        }
        // newFileName goes through getFileName, so any directory part in it is ignored in favour
        // of directoryPath.
        String fileName = FileOperation.getFileName(newFileName);// 重命名后的文件名
        if (fileName == null) {
            result = false;// 无法取得文件名时直接返回失败
        } else {
            target = directoryPath + "LETTER_" + fileName;
            toFile = new File(target);// 创建目标文件
            // renameTo returns false when the move fails, and that value is returned directly.
            result = fromFile.renameTo(toFile);
        }
        return result;
    }

}
