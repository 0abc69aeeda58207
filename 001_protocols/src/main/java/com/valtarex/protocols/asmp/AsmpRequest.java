/*
 * Tracks one exchange. It holds the payload, command ID and sequence while waiting, then takes on
 * the reply's values. State moves only from STATE_WAITING to STATE_DONE, and nothing resets it.
 */
package com.valtarex.protocols.asmp;

/**
 * This will represent the requests made on the ASMP session.
 */
public class AsmpRequest
{
    public final static int STATE_WAITING = 1;
    public final static int STATE_DONE = 2;

    private int state = STATE_WAITING;
    private int sequence = 0;
    private int commandID = 0;

    private byte[] data = null;

    public AsmpRequest(byte[] data, int commandID, int sequence)
    {
        this.data = data;
        this.commandID = commandID;
        this.sequence = sequence;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Overwrites this object's own fields, so the data originally sent can no longer be read once
     * the reply arrives.
     */
    public void setResponse(AsmpRequest response)
    {
        data = response.getData();
        this.commandID = response.getCommandID();
        this.sequence = response.getSequence();
        state = STATE_DONE;
    }

    /**
     * @return Returns the data.
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * @return Returns the sequence.
     */
    public int getSequence()
    {
        return sequence;
    }

    public int getCommandID()
    {
        return commandID;
    }
}
