/*
 * Describes one stored file both as a server record and as a cell of a multi-item image grid.
 * getItemType exposes _isAddItem, so the grid adapter picks the add-cell or the image layout.
 */
package com.calrato.wps.library.config;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A file stored by the file service (/api-f/fast/files/save answers with one), also shown as an
 * item of the image grids. Fields starting with an underscore belong to the client only.
 */
public class NewImageModel implements MultiItemEntity, Serializable {

    /**
     * Being Serializable, the model can be put into a Bundle; the Object fields must then hold
     * serializable values, or writing it fails.
     */
    public Object createBy;//操作人ID
    public String createTime;//创建时间
    public int deleteFlag;//删除标识
    public String editTime;
    public String filePath;//文件路径
    public long fileSize;//文件大小
    public String fileSuffixName;//文件后缀名
    public String originalFilename;//实际文件名
    public Object updateBy;//最新操作人
    public String pageType;

    /** Name the file is submitted under, set by dealInfo or dealInfoValue. */
    public String fileName;

    /** 1 for the "add" cell of a grid, 0 for an image; it is also the item view type. */
    public int _isAddItem;
    public String _local_path;//本地文件路径
    public Object _ext;

    @Override
    public int getItemType() {
        return _isAddItem;
    }

    /** Before submitting: the file goes under the name it was uploaded with. */
    public void dealInfo() {
        fileName = originalFilename;
    }

    /** Fills this model from a file the server returned as {fileName, filePath}. */
    public void dealInfoValue(String fileName, String filePath) {
        // fileName, originalFilename and fileSuffixName all take the given name, so a later
        // dealInfo leaves fileName unchanged.
        this.fileName = fileName;
        this.originalFilename = fileName;
        this.fileSuffixName = fileName;
        this.filePath = filePath;
    }
}
