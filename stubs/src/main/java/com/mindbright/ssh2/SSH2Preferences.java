package com.mindbright.ssh2;

import java.util.Properties;

/**
 * Stand-in for the SSH library's com.mindbright.ssh2.SSH2Preferences (only what SSHHelper calls). The
 * settings are named for the replaced library; JSch, which runs the key exchange, takes none of them.
 */
public class SSH2Preferences
{
    public SSH2Preferences(Properties props)
    {
    }
}
