/*
 * Sums the byte lengths of every regular file under a directory by recursing into subdirectories;
 * a missing path or a null listing counts as zero.
 */
package com.melvabex.gscommoncomponent.filesize

import java.io.File

object FolderSizeCalculator {
    fun calculateSize(dir: File): Long {
        var dirSize= 0L
        if (dir.exists()){
            dir.listFiles()?.let {
                for (file in it) {
                    if (file.isDirectory) {
                        dirSize +=calculateSize(file)
                    } else {
                        dirSize+= file.length()
                    }
                }
            }
        }

        return dirSize
    }
}
