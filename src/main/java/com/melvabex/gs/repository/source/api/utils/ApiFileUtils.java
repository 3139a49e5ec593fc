/*
 * File helpers: extract a zip archive into a directory, delete single files or whole trees, and
 * compute a file digest as an encoded string. unzip writes each entry below the target directory
 * and skips entries whose canonical path falls outside it. deleteDirectory routes every removal
 * through deleteFile. md5 streams the file through updateDigest in chunks of BUFFER_SIZE.
 */
package com.melvabex.gs.repository.source.api.utils;

import com.quavatro.ingkee.base.utils.codec.BytesEncoder;
import com.quavatro.ingkee.base.utils.codec.Digests;
import com.quavatro.ingkee.base.utils.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApiFileUtils {
    /**
     * Extracts each regular entry of zipFile into targetDir and creates parent folders as needed.
     * IOExceptions propagate, and the archive is still closed in the outer finally.
     */
    public static void unzip(File zipFile, File targetDir)
            throws IOException {
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        ZipFile zipfile = new ZipFile(zipFile);
        try {
            Enumeration e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                strEntry = entry.getName();

                // Asterisks in the joined path become slashes. For example, entry a*b.txt under
                // /out becomes /out/a/b.txt, which the following steps treat as a nested file.
                String desPath = (targetDir + "/" + strEntry).replaceAll("\\*", "/");
                File desFile = new File(desPath);
                // 跳过解压后会落在目标目录之外的条目
                if (!desFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    // The check requires a separator after the canonical target. So an entry that
                    // resolves to targetDir itself, or to a sibling such as /outX, is skipped too.
                    continue;
                }
                // The parent is everything before the last slash. For a directory entry sub/ under
                // /out, desPath is /out/sub/, so this yields /out/sub, and mkdirs creates that
                // directory itself.
                File desFile1 = new File(desPath.substring(0, desPath.lastIndexOf('/')));

                if (!desFile1.exists()) {
                    desFile1.mkdirs();
                }
                // A directory entry is finished once mkdirs has made it, so it leaves here before
                // any stream is opened.
                if (desFile.isDirectory()) {
                    continue;
                }
                InputStream zis = zipfile.getInputStream(entry);
                // FileOutputStream truncates an existing file at this path, so a later entry with
                // the same name overwrites an earlier one.
                OutputStream fos = new FileOutputStream(desPath);
                try {
                    byte data[] = new byte[BUFFER];
                    int count;
                    while ((count = zis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                } finally {
                    zis.close();
                    fos.close();
                }
            }

        } finally {
            zipfile.close();
        }
    }

    /**
     * 删除文件
     *
     * @param fileName 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(File fileName) {
        // The method returns false both when the file is missing and when delete fails, so callers
        // cannot tell the two cases apart.
        if (fileName.exists()) {
            return fileName.delete();
        }
        return false;
    }

    /**
     * md5 and updateDigest share this value as both the read chunk size and the
     * BufferedInputStream buffer size.
     */
    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * 计算文件的摘要值
     *
     * @param file 指定文件
     * @return 文件的摘要值，失败时返回空字符串
     */
    public static String md5(File file) {

        BufferedInputStream in = null;
        try {
            byte buffer[] = new byte[BUFFER_SIZE];
            in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            // Digests.newDigest supplies the digest, and BytesEncoder turns its bytes into the
            // returned string. Any exception, including a missing file, is caught below and yields
            // the empty string.
            MessageDigest digest = Digests.newDigest();
            digest = updateDigest(buffer, digest, in);
            byte[] md5 = digest.digest();
            return BytesEncoder.encode(md5);
        } catch (Exception ignored) {
            return "";
        } finally {
            // This runs on both success and failure. If opening the file threw, in is still null
            // when it gets here.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Removes a file or a whole tree depth-first. Children are removed before their parent because
     * File.delete fails on a non-empty directory. A path that does not exist is ignored.
     */
    public static void deleteDirectory(File file) {
        if (!file.exists()) {
            return;
        }

        // A plain file passed in is deleted directly, so the method also handles single files.
        if (!file.isDirectory() && file.isFile()) {
            deleteFile(file);
            return;
        }

        File[] files = file.listFiles();
        // listFiles returns null on an I/O error, in which case the directory is left in place.
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isFile()) {
                deleteFile(f);
            } else if (f.isDirectory()) {
                deleteDirectory(f);
            }
        }

        // The directory itself is deleted last. If any child could not be removed, this delete
        // fails and its false result is discarded.
        deleteFile(file);
    }

    /**
     * Feeds the stream into digest in BUFFER_SIZE chunks until read returns -1, then returns the
     * same digest instance. The stream is not closed here; the caller closes it.
     */
    private static MessageDigest updateDigest(byte[] buffer, MessageDigest digest, final InputStream data) throws IOException {
        int len;
        len = data.read(buffer, 0, BUFFER_SIZE);
        while (len > -1) {
            digest.update(buffer, 0, len);
            len = data.read(buffer, 0, BUFFER_SIZE);
        }
        return digest;
    }
}
