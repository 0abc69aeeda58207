package com.valtarex.protocols.asmp;

public class AsmpFileInfo
{
    public final static int FILE_TYPE_PERMANENT = 1;
    public final static int FILE_TYPE_TEMPORARY = 2;

    private String filename = ""; //$NON-NLS-1$
    private int fileType = FILE_TYPE_TEMPORARY;
    private long fileSize = 0;

    public AsmpFileInfo(String filename)
    {
        this.filename = filename;
    }

    public AsmpFileInfo(String filename, int fileType, long fileSize)
    {
        this.filename = filename;
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    /**
     * @return Returns the filename.
     */
    public String getFilename()
    {
        return filename;
    }

    /**
     * @return Returns the fileType.
     */
    public int getFileType()
    {
        return fileType;
    }

    /**
     * @param fileType The fileType to set.
     */
    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }

    /**
     * @return Returns the fileSize.
     */
    public long getFileSize()
    {
        return fileSize;
    }

    /**
     * @param fileSize The fileSize to set.
     */
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }
}
