package com.mindbright.ssh2;

/**
 * Stand-in for the SSH library's com.mindbright.ssh2.SSH2 (only what SSHHelper calls).
 */
public class SSH2
{
    /**
     * Returns the version text a client names itself with: package_major.minor, then the comment.
     */
    public static String getPackageVersion(String packageName, int major, int minor, String comment)
    {
        return packageName + "_" + major + "." + minor + " " + comment;
    }
}
