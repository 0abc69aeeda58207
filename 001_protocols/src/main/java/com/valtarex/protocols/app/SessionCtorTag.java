package com.valtarex.protocols.app;

/** simple tag to allow access of internals inside class, but disallow public creation. */
class SessionCtorTag {}
