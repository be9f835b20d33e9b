package com.elmetec.imagemanager;

import com.elmetec.fileloader.IUUFileLoader;

import java.io.File;

/**
 * Upload, download and local-move operations for images. The returned handler is null whenever no
 * transfer starts, for example when a local copy already exists or the input is rejected.
 */
public interface IImageFileManager {

    /**
     * 文件上传
     * 
     * @param filePath
     * @param listener
     * @return
     */
    public IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener);

    /**
     * 文件上传
     * 
     * @param file
     * @param listener
     * @return
     */
    public IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener);

    /**
     * 文件下载
     * 
     * @param url
     * @param localPath
     * @param listener
     * @return
     */
    public IUUFileLoader.IUUFileLoderHandler download(String url, String localPath,
            IUUFileLoader.OnFileDownLoaderListener listener);

    /**
     * 文件下载
     * 
     * @param domain
     * @param filePath
     * @param localPath
     * @param listener
     * @return
     */
    public IUUFileLoader.IUUFileLoderHandler download(String domain, String filePath, String localPath,
            IUUFileLoader.OnFileDownLoaderListener listener);

    /**
     * 缓存到本地的文件移动和重命名
     * 
     * @param fromFilePath
     * @param directoryPath
     * @param newFileName
     * @return
     */
    public boolean moveAndRenameImage(String fromFilePath, String directoryPath, String newFileName);
}
