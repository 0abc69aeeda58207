package com.velnoren.dcima.messagebus;

/**
 * Base of every request on the message bus; the subclass's @MessageBusName is the wire method and
 * its nested class Response the reply.
 */
public class MessageMetaData
{
    /**
     * Subclass fields are set directly once the request is constructed empty.
     */
    public MessageMetaData()
    {
    }
}
