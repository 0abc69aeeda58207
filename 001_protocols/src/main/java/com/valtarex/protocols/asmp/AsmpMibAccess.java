/*
 * Implements the get, getNext and set hooks of AbstractMibAccess by handing each variable list to
 * AsmpSnmpHelper, always over the one session fixed at construction. Every request therefore
 * blocks on that session, and a null session is only found out when a request is sent.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBindList;

/**
 * This will execute snmp requests using the provided session.
 *
 */
public class AsmpMibAccess extends AbstractMibAccess
{
    private ThreadAsmpSession session = null;

    public AsmpMibAccess(ThreadAsmpSession session)
    {
        this.session = session;
    }

    protected SnmpResponse get(VarBindList list)
    {
        return AsmpSnmpHelper.get(list, session);
    }

    protected SnmpResponse getNext(VarBindList list)
    {
        return AsmpSnmpHelper.getNext(list, session);
    }

    protected SnmpResponse set(VarBindList list)
    {
        return AsmpSnmpHelper.set(list, session);
    }

	public ThreadAsmpSession getSession() {
		return session;
	}
}
