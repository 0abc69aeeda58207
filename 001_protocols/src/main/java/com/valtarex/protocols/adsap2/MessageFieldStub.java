/*
 * Declares an empty package-private class in the same package, with no members.
 */
package com.valtarex.protocols.adsap2;

class MessageFieldStub {
}
