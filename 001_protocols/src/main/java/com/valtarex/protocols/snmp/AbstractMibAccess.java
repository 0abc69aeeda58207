/*
 * Turns maps and sets of MIB names into SNMP varbind lists and back, leaving the transport to
 * subclasses through the three abstract request methods. Writes flatten a nested update map into
 * one list of OID/value bindings, then send it, splitting any tooBig request into halves held on a
 * work queue. Reads separate complete names, fetched by get with recursive halving on tooBig, from
 * partial names, walked with repeated getNext requests until no name yields a further index. Java
 * and ASN.1 values are converted through the MIB node of each name, and read results land in one
 * MibMap.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base for reading and writing MIB values by name through get,
 * getNext and set requests. Sequence (table) elements are walked with getNext.
 */
public abstract class AbstractMibAccess
{
    /** Guard counter checked by the loops below; raised by get(Set) when AsnObject.guardFlag is set. */
    public static int guardCounter;
    /**
     * Error texts for the SnmpOperationException throws and, at index 7, a regex pattern used in
     * collectNextRows; each entry is built by decodeChars and then decodeString.
     */
    private static final String[] MESSAGES=new String[]{decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars(""))};
    /**
     * Used to retrieve data from the agent.
     *
     * @param vbl list of varbinds to retrieve.
     * @return response from agent.
     */
    protected abstract SnmpResponse get(VarBindList vbl);

    /**
     * Used to retrieve sequence fields from the agent.
     *
     * @param vbl list of varbinds to retrieve.
     * @return response from agent.
     */
    protected abstract SnmpResponse getNext(VarBindList vbl);

    /**
     * Used to set data on the agent.
     *
     * @param vbl list of varbinds to be set.
     * @return response from agent.
     */
    protected abstract SnmpResponse set(VarBindList vbl);

    /**
     * Sets a single named value.
     */
    public void set(String name, Object value) throws SnmpOperationException
    {
        // A one-entry map goes through the same conversion and tooBig splitting as a bulk update.
        Map updates = new HashMap();
        updates.put(name, value);
        set(updates);
    }

    /**
     * Sets the values received in the updates map. Nested maps are followed
     * as sub-trees of the MIB, and java values are converted to ASN.1 objects
     * according to the MIB node. When the agent answers tooBig, the request
     * is split in halves and each half is sent again.
     */
    public void set(Map updates) throws SnmpOperationException
    {
        // The whole update tree is flattened from the root first, so an unknown name fails before
        // any request is sent; the chunks deque then acts as a work stack of lists still to be
        // sent, starting with the full list.
        VarBindList bindList=new VarBindList();try{addBindings(null,MibNode.getRoot(),updates,bindList);}catch(final ExceptionUnknownMibName e){throw new SnmpOperationException(MESSAGES[0],e);}LinkedList chunks=new LinkedList();chunks.add(bindList);while(chunks.size()>0)
        {
            bindList=(VarBindList)chunks.removeFirst();SnmpResponse response=set(bindList);if(response.hasError())
            {
                // error status 1 is tooBig
                if(response.getErrorStatus()==SnmpErrorStatus.TOOBIG&&bindList.size()>1)
                {
                    // Moves entries half..size-1 into newList: 5 bindings give half 2, leaving
                    // indices 0-1 here and 2-4 in newList. Both go back to the front with the
                    // first half on top, so bindings are still sent in their original order and
                    // each half may split again.
                    final VarBindList newList=new VarBindList();final int half=bindList.size()/2;try{while(bindList.size()>half)
                    {
                        newList.addVarBind(bindList.varbindAt(half));bindList.removeVarBindAt(half);if(guardCounter!=0)
                        {
                            break;
                        }

                    }chunks.addFirst(newList);chunks.addFirst(bindList);}catch(final ExceptionInvalidIndex e){throw new SnmpOperationException(MESSAGES[1],response,e);}}else
                {
                    // Any other error status, or tooBig on a single binding that cannot be split,
                    // aborts; chunks sent before this one are not undone here.
                    throw new SnmpOperationException(MESSAGES[2],response);
                }

            }if(guardCounter!=0)
            {
                break;
            }
        }
    }

    /**
     * Keys are name suffixes resolved under prefixNode when it is known, otherwise under the raw
     * prefix OID. A nested map recurses with the current name's OID and node as the new prefix, so
     * a value under key b inside the map under key a is bound to b's name built under a.
     */
    private void addBindings(final AsnObjectIdentifier prefix,final MibNode prefixNode,final Map updates,final VarBindList bindings) throws ExceptionUnknownMibName
    {
        final Iterator i=updates.entrySet().iterator();final boolean hasNode=prefixNode!=null;final int[] prefixValue=prefix==null?new int[0]:prefix.getOidValue();while(i.hasNext())
        {
            final Map.Entry entry=(Map.Entry)i.next();String oidSuffix=(String)entry.getKey();MibObjectName vbName=hasNode?new MibObjectName(prefixNode,oidSuffix,null):new MibObjectName(prefix,oidSuffix,null);final Object object=entry.getValue();if(object instanceof Map)
            {
                final Map objs=(Map)object;addBindings(MibObjectName.accessOid(vbName),MibObjectName.accessNode(vbName),objs,bindings);}else
            {
                // Leaf values are converted using the resolved node, so the node decides the ASN.1
                // form of each value.
                final AsnObject asn=AsnMibConversionHelper.convertFromJavaToAsn(object,MibObjectName.accessNode(vbName));bindings.addVarBind(new VarBind(MibObjectName.accessOid(vbName),asn));}if(guardCounter!=0)
            {
                break;
            }
        }
    }

    /**
     * Gets a single named value.
     */
    public Object get(String oid) throws SnmpOperationException
    {
        // Delegates to the set form and looks the result up under the same string it was given.
        final Set oids=new HashSet();oids.add(oid);final Map ret=get(oids);return ret.get(oid);
    }

    /**
     * Gets the values of the given names. Complete names are fetched with
     * get, splitting the request on tooBig; partial names are walked with
     * getNext and their values are stored under the name plus the index.
     */
    public MibMap get(Set ids) throws SnmpOperationException
    {
        // Every id is resolved against the root; names that accessPartial reports as partial go to
        // the getNext walk, the others to plain get.
        final MibNode root=MibNode.getRoot();final List singleIndexOids=new ArrayList();final List multiIndexOids=new ArrayList();try{final Iterator i=ids.iterator();while(i.hasNext())
            {
                final String id=(String)i.next();final MibObjectName vbName=new MibObjectName(root,id,null);if(MibObjectName.accessPartial(vbName))
                {
                    multiIndexOids.add(vbName);}else
                {
                    singleIndexOids.add(vbName);}if(guardCounter!=0)
                {
                    break;
                }

            }}catch(final ExceptionUnknownMibName e){throw new SnmpOperationException(MESSAGES[10],e);}final MibMap bindings=new MibMap();fetchRange(bindings,singleIndexOids,0,singleIndexOids.size());Collections.sort(multiIndexOids);final VarBindList vbl=buildVarBindList(multiIndexOids,0,multiIndexOids.size());try{final Enumeration e=vbl.varbinds();while(e.hasMoreElements())
            {
                // The partial names were sorted by their natural order before vbl was built from
                // them in that order, so vbl and multiIndexOids stay index-aligned; each varbind
                // is then named from its OID's string form, and each exception type maps to its
                // own message.
                final VarBind vb=(VarBind)e.nextElement();vb.setName(vb.getOidName().getStringValue());if(guardCounter!=0)
                {
                    break;
                }

            }}catch(final ExceptionUnknownMibName e){throw new SnmpOperationException(MESSAGES[11],e);}catch(final ExceptionInvalidArgument e){throw new SnmpOperationException(MESSAGES[9],e);}catch(final ExceptionNoValue e){throw new SnmpOperationException(MESSAGES[8],e);}fetchNextRange(bindings,vbl,multiIndexOids,multiIndexOids.size());if(AsnObject.guardFlag)guardCounter++;return bindings;
    }

    /**
     * Builds request varbinds for ids[offset..offset+range-1], all carrying one shared AsnNull as
     * the placeholder value.
     */
    private VarBindList buildVarBindList(final List ids,final int offset,final int range)
    {
        final VarBindList vbl=new VarBindList();final AsnNull sharedNull=new AsnNull();int i=0;while(i<range)
        {
            MibObjectName vbn=(MibObjectName)ids.get(offset+i);vbl.addVarBind(new VarBind(MibObjectName.accessOid(vbn),sharedNull));i++;if(guardCounter!=0)
            {
                break;
            }

        }return vbl;
    }

    /**
     * Fetches the complete names in prefixes[offset..offset+range-1]. On tooBig the range is
     * halved recursively: range 5 at offset 0 becomes 0-1 and 2-4, and each half may split again
     * down to single names. An empty range sends nothing.
     */
    private void fetchRange(final Map map,final List prefixes,int offset,final int range) throws SnmpOperationException
    {
        if(range==0)return;final VarBindList vbl=buildVarBindList(prefixes,offset,range);final SnmpResponse resp=get(vbl);if(resp.hasError())
        {
            // error status 1 is tooBig
            if(resp.getErrorStatus()==SnmpErrorStatus.TOOBIG&&vbl.size()>1)
            {
                final int half=range/2;fetchRange(map,prefixes,offset,half);fetchRange(map,prefixes,offset+half,range-half);}else
            {
                // A tooBig on one name, or any other error status, is not retried.
                throw new SnmpOperationException(MESSAGES[6],resp);}
        }else
        {
            final Enumeration e=resp.getVarBindList().varbinds();while(e.hasMoreElements())
            {
                // Response varbinds are matched to names by position, so this relies on the agent
                // answering in request order; each value is converted with the requested name's
                // node and stored under that name.
                final VarBind vb=(VarBind)e.nextElement();final MibObjectName vbName=(MibObjectName)prefixes.get(offset++);final Object obj=AsnMibConversionHelper.convertFromAsnToJava(vb.getAsnObject(),MibObjectName.accessNode(vbName));map.put(MibObjectName.accessName(vbName),obj);if(guardCounter!=0)
                {
                    break;
                }

            }}
    }

    /**
     * vbl and vbNames are index-aligned and range counts the live entries. Each round sends
     * getNext, stores one row per live name, and rebuilds vbl from the returned OIDs so the next
     * round asks for the following row; the loop ends once range reaches 0.
     */
    private void fetchNextRange(final Map map,VarBindList vbl,final List vbNames,int range) throws SnmpOperationException
    {
        SnmpResponse resp=null;try{while(range>0)
            {
                resp=getNext(vbl);if(resp.hasError())
                {
                    // error status 1 is tooBig, 2 is noSuchName
                    if(resp.getErrorStatus()==SnmpErrorStatus.TOOBIG&&vbl.size()>1)
                    {
                        // Splits both the varbinds and the names at half and walks each half on
                        // its own with copied name sublists, so range 4 gives two walks of 2; this
                        // call then returns because the two halves finish the walk.
                        final int half=range/2;final VarBindList rest=new VarBindList();while(vbl.size()>half)
                        {
                            rest.addVarBind(vbl.varbindAt(half));vbl.removeVarBindAt(half);}fetchNextRange(map,vbl,new ArrayList(vbNames.subList(0,half)),half);fetchNextRange(map,rest,new ArrayList(vbNames.subList(half,range)),range-half);return;}else if(resp.getErrorStatus()==SnmpErrorStatus.NOSUCHNAME)
                    {
                        // drop the failing entry and all that follow it, then walk again
                        for(int i=resp.getErrorIndex()-1;i<range;)
                        {
                            // The error index is 1-based, so position errorIndex-1 is the failing
                            // entry; removing at the same i again and again shifts the following
                            // entries into place until range shrinks to i.
                            vbNames.remove(i);vbl.removeVarBindAt(i);range--;if(guardCounter!=0)
                            {
                                break;
                            }
                        }if(guardCounter==0)
                        {
                            // Retries getNext with the shortened list; if nothing is left, range
                            // is 0 and the walk ends.
                            continue;
                        }

                    }throw new SnmpOperationException(MESSAGES[4],resp);}range=collectNextRows(map,resp.getVarBindList(),vbNames,range);vbl=new VarBindList();final VarBindList respVbl=resp.getVarBindList();int i=0;while(i<range)
                {
                    // Only the first range returned OIDs are used, after collectNextRows removed
                    // ended names from this same response list, so request and names stay aligned;
                    // fresh AsnNull values replace the returned values.
                    vbl.addVarBind(new VarBind(respVbl.varbindAt(i).getOidName(),new AsnNull()));i++;if(guardCounter!=0)
                    {
                        break;
                    }

                }if(guardCounter!=0)
                {
                    return;
                }

            }}catch(final ExceptionInvalidIndex e){throw new SnmpOperationException(MESSAGES[5],resp,e);}catch(final ExceptionNoValue e){throw new SnmpOperationException(MESSAGES[3],resp,e);}
    }

    /**
     * Stores one row per live name and returns the new count of live names. A null index from
     * accessFormatRelativeTo marks a name whose returned OID gives no index under it; those
     * positions are removed from vbl and vbNames after the loop.
     */
    private int collectNextRows(final Map map,final VarBindList vbl,final List vbNames,int range) throws ExceptionInvalidIndex, ExceptionNoValue
    {
        if(range==0)return 0;final LinkedList errorIndexes=new LinkedList();int count=0;Enumeration e=vbl.varbinds();while(e.hasMoreElements()&&count<range)
        {
            final VarBind vb=(VarBind)e.nextElement();final MibObjectName vbName=(MibObjectName)vbNames.get(count++);final String index=MibObjectName.accessFormatRelativeTo(vbName,vb.getOidName());if(index==null)
            {
                // addFirst keeps positions in descending order, so nulls at 1 and 3 are removed as
                // 3 then 1 and earlier removals don't shift later targets.
                errorIndexes.addFirst(new Integer(count-1));}else
            {
                // The key drops every match of the MESSAGES[7] pattern from the name, then joins
                // the index with a dot unless the index starts with '[': name n with index 3 gives
                // n.3, but with index [2] gives n[2].
                String key=MibObjectName.accessName(vbName);key=key.replaceAll(MESSAGES[7],"");if(index.charAt(0)!='[')
                {
                    key+='.';
                }

                // The value is converted with the node that findNode picks under the name's node
                // from the index text before any '['.
                final Object value=AsnMibConversionHelper.convertFromAsnToJava(vb.getAsnObject(),findNode(MibObjectName.accessNode(vbName),index));map.put(key+index,value);}if(guardCounter!=0)
            {
                break;
            }

        }while(errorIndexes.size()>0)
        {
            // intValue() selects List.remove(int), so the entry is removed by position rather than
            // by searching for an equal Integer element.
            final Integer errorIndex=(Integer)errorIndexes.removeFirst();vbl.removeVarBindAt(errorIndex);vbNames.remove(errorIndex.intValue());range--;if(guardCounter!=0)
            {
                break;
            }

        }return range;
    }

    /**
     * Cuts baseName at its first '[', so a[4] becomes a and [4] becomes empty; an empty base
     * returns root itself, otherwise the child found by that name.
     */
    private MibNode findNode(final MibNode root,String baseName)
    {
        final int index=baseName.indexOf('[');MibNode node=null;if(index!=-1)
        {
            baseName=baseName.substring(0,index);}if(baseName==null||baseName.length()==0)
        {
            node=root;}else
        {
            node=root.findChild(baseName);}return node;
    }

    /**
     * Only one-character strings are changed here, by an XOR with a fixed key; longer strings pass
     * through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars=s.toCharArray();if(chars.length == 1)
        {
            chars[0]^=0x41;}return chars;
    }

    /**
     * XORs each char in place with one of five keys picked by its position modulo 5, then interns
     * the result so equal texts share one pooled String.
     */
    private static String decodeString(char[] str)
    {
        for(int len=str.length,i=0;len>i;i++)
        {
            switch(i%5)
            {
                case 0:
                    str[i]^=0x1b;break;case 1:
                    str[i]^=0x7d;break;case 2:
                    str[i]^=0x7e;break;case 3:
                    str[i]^=0x24;break;default:
                    str[i]^=0x41;break;}
        }return new String(str).intern();
    }

}
