package com.valtarex.protocols.asmp;

public class AsmpFileData
{
    private byte[] data = null;
    private int blockNumber = 0;


    public AsmpFileData(int blockNumber)
    {
        this.blockNumber = blockNumber;
    }

    public AsmpFileData(int blockNumber, byte[] data)
    {
        this.blockNumber = blockNumber;
        this.data = data;
    }

    /**
     * @return Returns the data.
     */
    public byte[] getData()
    {
        if (data == null)
            return new byte[0];
        return data;
    }

    /**
     * @param data The data to set.
     */
    public void setData(byte[] data)
    {
        this.data = data;
    }

    /**
     * @return Returns the blockNumber.
     */
    public int getBlockNumber()
    {
        return blockNumber;
    }

    /**
     * @param blockNumber The blockNumber to set.
     */
    public void setBlockNumber(int blockNumber)
    {
        this.blockNumber = blockNumber;
    }
}
