/*
 * Holds one File reference with a getter and a setter; it stays null until setFile is called.
 */
package com.calrato.logistics.driver.model;

import java.io.File;

/**
 * Carries a downloaded file from the download callback to the subscriber that opens it.
 */
public class FileVo {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
